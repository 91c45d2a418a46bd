/*
 * These tests run MainActivity under Robolectric alongside UnityPlayer, IpayOpenidApi and IAppPay
 * classes that expose public fields. The tests read those fields to see what the activity
 * initialised and sent. Each message to Unity is a JSON string: last parses the newest one, and
 * assertMsg checks its msgtype and result. reset clears those static fields before each test,
 * since they outlive any activity and would otherwise carry over between tests.
 */
package com.fy.aibei.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iapppay.openid.channel.IpayOpenidApi;
import com.iapppay.sdk.main.IAppPay;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the app id the config asset must hold; it also ends the pay parameter.
     */
    private static final String APP_ID = "3000000001";

    /** A build of the app without fy_pay_cfg.json: its assets are the framework's only. */
    public static class NoCfgActivity extends MainActivity {
        @Override
        public AssetManager getAssets() {
            // Only the framework's assets are returned, so the app's config file can't be opened
            // and startup takes its failure path.
            return Resources.getSystem().getAssets();
        }
    }

    /**
     * The instance is shared by every test, which is why reset clears its fields.
     */
    private final IpayOpenidApi openid = IpayOpenidApi.getInstance();

    @Before
    public void reset() {
        UnityPlayer.messages.clear();
        openid.appId = null;
        IAppPay.appId = null;
        IAppPay.acid = null;
    }

    private MainActivity start() {
        // setup drives create, start and resume, so the SDK initialisation in startup has already
        // run when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private JSONObject last() {
        // With no message sent, index -1 is out of range and the lookup throws.
        return JSON.parseObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    private void assertMsg(int msgtype, int result) {
        assertEquals(msgtype, last().getIntValue("msgtype"));
        assertEquals(result, last().getIntValue("result"));
    }

    @Test
    public void startInitialisesBothSdksFromTheAsset() {
        start();
        assertEquals(APP_ID, openid.appId);
        assertEquals(APP_ID, IAppPay.appId);
        assertEquals("placeholder-acid", IAppPay.acid);
    }

    @Test
    public void startWithoutTheAssetInitialisesNothing() {
        Robolectric.buildActivity(NoCfgActivity.class).setup();
        // The failure shows only in the log, so the test scans the entries under MainActivity.TAG
        // for the exact text.
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream()
                .anyMatch(l -> l.msg.equals("load app cfg failed!")));
        assertNull(openid.appId);
        assertNull(IAppPay.appId);
    }

    @Test
    public void doLoginSendsTheAccount() {
        MainActivity activity = start();
        activity.doLogin();
        // The login message must echo the account JSON the openid API holds, field by field under
        // new names: userID as userid, loginName as username, and loginToken as token.
        JSONObject account = JSON.parseObject(openid.account);
        assertMsg(MsgType.LOGIN, ResultType.OK);
        assertEquals(account.getString("userID"), last().getString("userid"));
        assertEquals(account.getString("loginName"), last().getString("username"));
        assertEquals(account.getString("loginToken"), last().getString("token"));
        assertTrue(activity.isLogined());
    }

    @Test
    public void centerWithoutLoginSendsLoginFail() {
        // Opening the center before doLogin is answered with a failed login.
        start().settingCenterOpenId();
        assertMsg(MsgType.LOGIN, ResultType.COMMFAIL);
    }

    @Test
    public void floatBtnCode2LogsOutAndOtherCodesSendNothing() {
        MainActivity activity = start();
        activity.doLogin();
        activity.initFloatBtn();
        // Code 5 leaves the count at 1, the login message; only code 2 sends a logout and clears
        // the logged-in flag.
        openid.floatBtnCallback.onLoginResult(5, "other");
        assertEquals(1, UnityPlayer.messages.size());
        openid.floatBtnCallback.onLoginResult(2, "out");
        assertMsg(MsgType.LOGOUT, ResultType.OK);
        assertFalse(activity.isLogined());
    }

    @Test
    public void isShowFloatBtnSetsTheButton() {
        MainActivity activity = start();
        activity.isShowFloatBtn(true);
        assertTrue(openid.floatBtnShown);
        activity.isShowFloatBtn(false);
        assertFalse(openid.floatBtnShown);
    }

    @Test
    public void doLogoutSendsLogout() {
        MainActivity activity = start();
        activity.doLogin();
        activity.doLogout();
        assertMsg(MsgType.LOGOUT, ResultType.OK);
        assertFalse(activity.isLogined());
    }

    @Test
    public void doPayIsAnsweredUnpaid() {
        // The order's transid and the app id form payParam in that order; T1 gives
        // "transid=T1&appid=3000000001".
        start().doPay("{\"transid\":\"T1\"}");
        assertEquals("transid=T1&appid=" + APP_ID, IAppPay.payParam);
        assertMsg(MsgType.PAY, ResultType.COMMFAIL);
        // The pay answer carries IAppPay.FAIL as code and the SDK's text, "unpaid", as resultInfo.
        assertEquals(IAppPay.FAIL, last().getIntValue("code"));
        assertEquals("unpaid", last().getString("resultInfo"));
    }

    @Test
    public void payCallbackMapsPaidAndCancel() {
        // Building the callback directly lets results be fed in without a pay screen: status 0
        // maps to OK with its sign, and status 2 maps to CANCEL.
        SdkCallBack callBack = new SdkCallBack(start());
        callBack.payCallback.onPayResult(0, "sign", "paid");
        assertMsg(MsgType.PAY, ResultType.OK);
        assertEquals("sign", last().getString("signvalue"));
        callBack.payCallback.onPayResult(2, null, "cancel");
        assertMsg(MsgType.PAY, ResultType.CANCEL);
    }
}
