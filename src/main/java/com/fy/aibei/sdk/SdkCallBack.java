/*
 * Turns SDK callbacks into logined-flag updates on MainActivity and messages to Unity.
 * loginCallback, openCenterCallback and floatBtnCallback all route into onLogin, so results from
 * the settings center or float button are handled the same way as a direct login. logoutCallback
 * acts only on code 2. payCallback forwards every result to sendPay unchanged. The activity
 * reference is set once in the constructor.
 */
package com.fy.aibei.sdk;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.openid.channel.LoginResultCallback;

class SdkCallBack {

    private MainActivity activity = null;

    public SdkCallBack(MainActivity act) {
        activity = act;
    }

    public LoginResultCallback loginCallback = new LoginResultCallback() {
        @Override
        public void onLoginResult(int resultCode, String resultInfo) {
            SdkCallBack.this.onLogin(resultCode, resultInfo);
        }
    };

    public LoginResultCallback openCenterCallback = new LoginResultCallback() {
        @Override
        public void onLoginResult(int resultCode, String resultInfo) {
            SdkCallBack.this.onLogin(resultCode, resultInfo);
        }
    };

    public LoginResultCallback floatBtnCallback = new LoginResultCallback() {
        @Override
        public void onLoginResult(int resultCode, String resultInfo) {
            SdkCallBack.this.onLogin(resultCode, resultInfo);
        }
    };

    public LoginResultCallback logoutCallback = new LoginResultCallback() {
        @Override
        public void onLoginResult(int resultCode, String resultInfo) {
            //result已登出
            Log.d(MainActivity.TAG, "sdk onexit: resultCode:" + resultCode
                    + ", resultInfo:" + (resultInfo == null ? "null" : resultInfo));

            // Only code 2 counts as logged out; any other code is logged and dropped.
            if (resultCode == 2) {    //已登出
                activity.setLogined(false);
                UnityMsgSender.sendLogout();
            }
        }
    };

    public IPayResultCallback payCallback = new IPayResultCallback() {

        @Override
        public void onPayResult(int resultCode, String signvalue,
                                String resultInfo) {
            Log.d(MainActivity.TAG, "sdk onpay: resultCode:" + resultCode
                    + ", signvalue:" + (signvalue != null ? signvalue : "null")
                    + ",resultInfo:" + (resultInfo != null ? resultInfo : "null"));
            // No mapping happens here; sendPay turns the raw code into a result value.
            UnityMsgSender.sendPay(resultCode, signvalue, resultInfo);
        }
    };

    private void onLogin(int resultCode, String resultInfo) {
        Log.d(MainActivity.TAG, "sdk onLogin: resultCode:" + resultCode
                + ", resultInfo:" + (resultInfo != null ? resultInfo : "null"));


        // On success, resultInfo is parsed as JSON holding userID, loginName and loginToken;
        // userID is read as an Integer and sent as its decimal string, e.g. 123 becomes "123".
        if (resultCode == 0) {
            activity.setLogined(true);

            JSONObject params = JSON.parseObject(resultInfo);
            UnityMsgSender.sendLoginSucc(
                    Integer.toString(params.getInteger("userID")),
                    params.getString("loginName"),
                    params.getString("loginToken"));
        } else if (resultCode == 1) {
            activity.setLogined(false);
            UnityMsgSender.sendLoginFail();
        } else if (resultCode == 2) {
            activity.setLogined(false);
            UnityMsgSender.sendLogout();
        }
    }
}
