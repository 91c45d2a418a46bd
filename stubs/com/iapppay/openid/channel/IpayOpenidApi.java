// Stand-in for iApppay's sign-in SDK (not served): a plain stand-in account made from the appId.
// Code 0 carries the account's JSON, 1 a failure reason, 2 a logout.
package com.iapppay.openid.channel;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class IpayOpenidApi {
    private static final IpayOpenidApi instance = new IpayOpenidApi();
    public String appId;
    public String account;
    public LoginResultCallback floatBtnCallback;
    public boolean floatBtnShown;

    public static IpayOpenidApi getInstance() {
        return instance;
    }

    public void initOpenId(Activity activity, int screenType, String appId) {
        this.appId = appId;
        account = null;
    }

    public void loginOpenId(Activity activity, boolean autoLogin, LoginResultCallback callback) {
        if (appId == null) {
            callback.onLoginResult(1, "initOpenId not called");
            return;
        }
        int id = appId.hashCode() & 0x7fffffff;
        account = new JSONObject().fluentPut("userID", id).fluentPut("loginName", "player" + id)
                .fluentPut("loginToken", "token-" + appId + "-" + id).toJSONString();
        settingCenterOpenId(activity, callback);
    }

    public void settingCenterOpenId(Activity activity, LoginResultCallback callback) {
        if (account == null) {
            callback.onLoginResult(1, "not logged in");
        } else {
            callback.onLoginResult(0, account);
        }
    }

    public void initFloatBtn(boolean show, LoginResultCallback callback) {
        floatBtnCallback = callback;
    }

    public void isShowFloatBtn(boolean show) {
        floatBtnShown = show;
    }

    public void exitOpenId(LoginResultCallback callback) {
        account = null;
        callback.onLoginResult(2, "logged out");
    }
}
