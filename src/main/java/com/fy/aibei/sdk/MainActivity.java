/*
 * Hosts the Unity player as the whole screen and bridges the game to the iapppay openid login SDK
 * and the payment SDK. onCreate builds the player, starts push and downloader, and loads
 * fy_pay_cfg.json from assets. Only when that config parses does it create SdkCallBack and
 * initialize both SDKs with its screenType, appId and acid. The entry methods post their SDK calls
 * to the UI thread and return 0 at once. Results arrive later through SdkCallBack, which updates
 * the logined flag and forwards JSON messages to Unity through UnityMsgSender, while lifecycle and
 * input events are passed on to the player.
 */
package com.fy.aibei.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fy.apkdownloader.DownLoader;
import com.fy.game.pushmsg.FyPush;
import com.iapppay.openid.channel.IpayOpenidApi;
import com.iapppay.sdk.main.IAppPay;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;

public class MainActivity extends Activity {

    // 此处设置log前缀
    public static String TAG = "AIBEI";

    // Unity主视图
    protected UnityPlayer mUnityPlayer;

    // 爱贝回调接口
    private SdkCallBack sdkCallBack = null;

    /**
     * Starts true and is never assigned in this class, so isInited reports true even when the
     * config failed to load.
     */
    private boolean inited = true;
    /**
     * Written only through setLogined, which SdkCallBack calls when login or logout results
     * arrive.
     */
    private boolean logined = false;

    /**
     * Stays null when the asset is missing or unparsable; sdkCallBack is created in the same
     * success branch of onCreate, so a non-null payCfg implies a non-null sdkCallBack.
     */
    private JSONObject payCfg = null;

    //------------------------------ sdk接口 begin -----

	/*
	 * sdk功能
	 * */

    public String getVersion() {
        return "2.2.6";
    }

    public int startGame() {
        return 0;
    }

    public int destoryGame() {
        return 0;
    }

	/*
	 * sdk相关业务接口
	 * */

    public boolean isInited() {
        return inited;
    }

    public boolean isLogined() {
        return logined;
    }

    //初始化sdk
    public int initSdk(String jsonParamsStr) {
        return 0;
    }

    //登录
    public int doLogin() {
        // The returned 0 only means the request was posted; the real outcome reaches Unity later
        // through loginCallback.
        runOnUiThread(new Runnable() {
            public void run() {
                // With no callback object (config load failed), a login failure is sent to Unity
                // immediately; the other entry points just return silently.
                if (sdkCallBack == null) {
                    UnityMsgSender.sendLoginFail();
                    return;
                }
                Log.d(TAG, "IpayOpenidApi.getInstance().loginOpenId!");
                IpayOpenidApi.getInstance().loginOpenId(MainActivity.this, true, sdkCallBack.loginCallback);
            }
        });
        return 0;
    }

    //进入中心
    public int settingCenterOpenId() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (sdkCallBack == null) return;
                Log.d(TAG, "IpayOpenidApi.getInstance().settingCenterOpenId!");
                IpayOpenidApi.getInstance().settingCenterOpenId(MainActivity.this, sdkCallBack.openCenterCallback);
            }
        });
        return 0;
    }

    //初始化悬浮按钮
    public int initFloatBtn() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (sdkCallBack == null) return;
                Log.d(TAG, "IpayOpenidApi.getInstance().initFloatBtn!");
                IpayOpenidApi.getInstance().initFloatBtn(true, sdkCallBack.floatBtnCallback);
            }
        });
        return 0;
    }

    //显示或隐藏悬浮按钮
    public int isShowFloatBtn(final boolean flag) {
        // Needs no sdkCallBack check because no callback is passed to the SDK here.
        runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "IpayOpenidApi.getInstance().isShowFloatBtn!" + flag);
                IpayOpenidApi.getInstance().isShowFloatBtn(flag);
            }
        });
        return 0;
    }

    //登出
    public int doLogout() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (sdkCallBack == null) return;
                Log.d(TAG, "IpayOpenidApi.getInstance().exitOpenId!");
                IpayOpenidApi.getInstance().exitOpenId(sdkCallBack.logoutCallback);
            }
        });
        return 0;
    }

    //支付
    public int doPay(String jsonParamsStr) {
        // Parsed on the caller's thread before posting, so the runnable only reads the captured
        // result.
        final JSONObject params = JSON.parseObject(jsonParamsStr);
        runOnUiThread(new Runnable() {
            public void run() {
                // This check also covers sdkCallBack, which is used below without its own check.
                if (payCfg == null) {
                    UnityMsgSender.sendPay(-1, null, "load app cfg failed!");
                    return;
                }
                Log.d(TAG, "IAppPay.startPay, transid:" + params.getString("transid"));

                //转为aipei sdk使用的支付参数字符串
                String payParam = "";
                payParam += "transid=" + params.getString("transid");
                payParam += "&appid=" + payCfg.getString("appId");

                // The result comes back through payCallback, which hands it to
                // UnityMsgSender.sendPay for mapping to OK, CANCEL or COMMFAIL.
                IAppPay.startPay(MainActivity.this, payParam, sdkCallBack.payCallback);
            }
        });
        return 0;
    }

    //数据上报
    public int dataReport(String jsonParamsStr) {
        return 0;
    }

    //退出
    public int exit() {
        return 0;
    }

    public void setLogined(boolean flag) {
        this.logined = flag;
    }

    //------------------------------ sdk接口 end -------

    //------------------------------ android生命周期接口, sdk或者引擎需要做相应初始化的操作放这里 begin -----


    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        // Window features must be requested before any content view is set, so this runs ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The player fills the whole content view and takes focus so it receives key input.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        //初始化推送sdk和下载器
        FyPush.getInstance().init(this);
        DownLoader.getInstance().init(this);

        //加载配置信息
        payCfg = loadPayCfg();
        if (payCfg != null) {
            Log.d(TAG, "load app cfg:" + payCfg.toString());
            // The callbacks must exist before the entry methods run, since each one passes a field
            // of this object to the SDK.
            sdkCallBack = new SdkCallBack(this);

            // 第一步初始化
            IpayOpenidApi.getInstance().initOpenId(this, payCfg.getIntValue("screenType"), payCfg.getString("appId"));

            //第二步初始化
            IAppPay.init(this, payCfg.getIntValue("screenType"),
                    payCfg.getString("appId"),
                    payCfg.getString("acid"));
        } else {
            Log.e(TAG, "load app cfg failed!");
        }
    }

    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // The player is shut down before the activity's own teardown.
        mUnityPlayer.quit();
        super.onDestroy();
    }


    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        mUnityPlayer.pause();
    }


    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        mUnityPlayer.resume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    //当内存不足进入该回调方法
    public void onLowMemory() {
        super.onLowMemory();
    }

    @SuppressLint("NewApi")
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    //------------------------------ android生命周期接口, sdk或者引擎需要做相应初始化的操作放这里 end -----

    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        // Replaces the stored intent so later getIntent calls return the newest one.
        setIntent(intent);
    }


    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }


    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events go straight to Unity; the others take the normal path,
        // which reaches onKeyDown and onKeyUp below and is forwarded from there.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The player's answer is returned as whether the event was handled.
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    /**
     * Reads the asset with a single read into a 4096-byte buffer and parses it with fastjson. Any
     * exception returns null, and the stream is closed either way. An empty file makes read return
     * -1, the String constructor then throws, and null is returned.
     */
    private JSONObject loadPayCfg() {
        JSONObject cfg = null;
        try (InputStream inputStream = getAssets().open("fy_pay_cfg.json")) {

            byte[] buf = new byte[4096];
            int len = inputStream.read(buf);
            String s = new String(buf, 0, len);
            Log.d(TAG, "load pay cfg s:" + s);
            cfg = JSON.parseObject(s);
        } catch (Exception e) {
            cfg = null;
        }

        return cfg;
    }
}
