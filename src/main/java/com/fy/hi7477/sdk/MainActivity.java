package com.fy.hi7477.sdk;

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
import com.obsalio.api.SDK7477;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;

public class MainActivity extends Activity {
    public static String TAG = "7477SDK";
    protected UnityPlayer mUnityPlayer;
    /**
     * Stays null when the config asset failed to load; the login, pay and exit paths check it and
     * treat null as "SDK never initialised".
     */
    private SdkCallBack sdkCallBack = null;
    private boolean inited = false;


    private boolean logined = false;
    /**
     * Parsed content of the config asset, kept only after a successful parse; supplies the SDK
     * init arguments in onCreate.
     */
    private JSONObject appCfg = null;

    /**
     * Fixed string in code, not read from the SDK.
     */
    public String getVersion() {
        return "1.8.14";
    }




    public int initSdk(String jsonParamsStr) {
        return 0;
    }

    public int startGame() {
        return 0;
    }

    public int destoryGame() {
        return 0;
    }

    public boolean isInited() {
        return inited;
    }

    public boolean isLogined() {
        return logined;
    }

    public int doLogin() {


        // The login call runs on the UI thread, so the 0 returned below means only that the
        // request was queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "SDK7477.getInstance().login!");
                // A null callback means onCreate never initialised the SDK, so Unity gets a login
                // failure message instead of a login screen.
                if (sdkCallBack == null) {
                    UnityMsgSender.sendLoginFail("load app cfg failed!");
                    return;
                }
                SDK7477.getInstance().login(MainActivity.this, sdkCallBack.loginListener);
            }
        });
        return 0;
    }

    public int doLogout() {
        Log.d(TAG, "doLogout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK7477.getInstance().logout(MainActivity.this);
            }
        });
        return 0;
    }

    public int doPay(String jsonParamsStr) {
        Log.d(TAG, "doPay:" + jsonParamsStr);
        // Parsed on the calling thread before posting; fastjson's getIntValue gives 0 for an
        // absent price or ratio key, and getString gives null for absent string keys.
        final JSONObject params = JSON.parseObject(jsonParamsStr);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same guard as doLogin: without a callback object, Unity receives a pay failure
                // and no payment is started.
                if (sdkCallBack == null) {
                    UnityMsgSender.sendPayFail("load app cfg failed!");
                    return;
                }
                SDK7477.getInstance().payment(
                        MainActivity.this,
                        params.getIntValue("price"),
                        params.getString("productName"),
                        params.getString("orderId"),
                        params.getIntValue("ratio"),
                        params.getString("ext"),
                        params.getString("isShowTip"),
                        sdkCallBack.payListener
                );
            }
        });
        return 0;
    }

    public int dataReport(String jsonParamsStr) {
        Log.d(TAG, "dataReport:" + jsonParamsStr);
        // Only roleName and roleLevel are read; other keys in the JSON are ignored.
        final JSONObject params = JSON.parseObject(jsonParamsStr);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK7477.getInstance().playerInfo(
                        MainActivity.this,
                        params.getString("roleName"),
                        params.getIntValue("roleLevel"));
            }
        });
        return 0;
    }

    public int exit() {
        Log.d(TAG, "exit");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no callback object the exit request is dropped and Unity receives no
                // message at all.
                if (sdkCallBack == null) return;
                SDK7477.getInstance().exitApp(MainActivity.this, sdkCallBack.exitListener);
            }
        });

        return 0;
    }

    public int checkUpdate() {
        Log.d(TAG, "checkUpdate");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK7477.getInstance().checkUpdate(MainActivity.this);
            }
        });
        return 0;
    }

    public int showBulletin() {
        Log.d(TAG, "showBulletin");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK7477.getInstance().showBulletin(MainActivity.this);
            }
        });
        return 0;
    }


    /**
     * Written by SdkCallBack on login results and logout success.
     */
    public void setLogined(boolean flag) {
        logined = flag;

    }

    /**
     * Written by SdkCallBack's init listener on completion or error.
     */
    public void setInited(boolean flag) {
        inited = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Push and downloader are initialised whatever happens to the config load below.
        FyPush.getInstance().init(this);
        DownLoader.getInstance().init(this);



        // The callback object is created before SDK init because init takes its initListener; the
        // logout listener is attached right after.
        appCfg = loadPayCfg();
        if (appCfg != null) {
            Log.d(TAG, "load app cfg:" + appCfg.toString());
            sdkCallBack = new SdkCallBack(this);
            SDK7477.getInstance().init(
                    this,
                    appCfg.getString("appId"),
                    appCfg.getString("appKey"),
                    appCfg.getString("tgKey"),
                    appCfg.getString("platform"),
                    sdkCallBack.initListener
            );

            SDK7477.getInstance().setLogoutListener(sdkCallBack.logoutListener);


        } else {
            Log.e(TAG, "load app cfg failed!");
        }


    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // The Unity player is shut down first, then the activity, and the SDK is released last.
        mUnityPlayer.quit();
        super.onDestroy();
        SDK7477.getInstance().destroy(this);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        mUnityPlayer.pause();
        // Unity and the SDK are paused after the framework call; onResume below mirrors this
        // order.
        SDK7477.getInstance().pause(this);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        mUnityPlayer.resume();
        SDK7477.getInstance().resume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        // Stores the new intent so later getIntent calls return it instead of the launching one.
        this.setIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unity is told about rotation and other changes handled without restarting the activity.
        mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity; every other key event takes normal
        // dispatch, which reaches onKeyDown/onKeyUp and is injected there.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up is handed to Unity, and Unity's return value decides whether the event
        // counts as consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touch and generic motion events are likewise injected without any filtering here.
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    /**
     * Any failure, such as a missing asset, an empty file (read returns -1) or invalid JSON,
     * yields null. The stream is closed either way.
     */
    private JSONObject loadPayCfg() {
        JSONObject json = null;
        // try-with-resources closes the asset stream on both the success and the exception path.
        try (InputStream is = getAssets().open("fy_game_cfg.json")) {
            byte[] buffer = new byte[4096];
            // A single read of at most 4096 bytes; only the bytes it returns are decoded, using
            // the platform default charset.
            int len = is.read(buffer);
            String jsonstr = new String(buffer, 0, len);
            json = JSON.parseObject(jsonstr);
        } catch (Exception e) {
            json = null;
        }
        return json;
    }

}
