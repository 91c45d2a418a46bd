/*
 * Turns SDK7477 listener callbacks into Unity messages through UnityMsgSender and keeps
 * MainActivity's inited and logined flags in step. MainActivity creates one instance in onCreate
 * and passes these listener fields to the SDK's init, login, payment, exit and logout calls. In
 * the status-based listeners, 2000 is handled as success and 2002 as cancel; 2001 and any other
 * value are sent as failure.
 */
package com.fy.hi7477.sdk;

import android.util.Log;

import com.obsalio.api.CallbackListener;
import com.obsalio.api.InitListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.LogoutListener;
import com.obsalio.api.PayResult;

class SdkCallBack {
    /**
     * Back-reference used only to update the activity's state flags.
     */
    private MainActivity activity = null;


    public SdkCallBack(MainActivity activity) {
        this.activity = activity;
    }

    public InitListener initListener = new InitListener() {
        @Override
        public void onInitComplete() {
            Log.d(MainActivity.TAG, "onInitComplete");
            // The flag is set before Unity is notified, so isInited already reports true when
            // Unity handles the message.
            activity.setInited(true);
            UnityMsgSender.sendInitSucc();
        }

        @Override
        public void onInitError() {
            Log.d(MainActivity.TAG, "onInitError");
            activity.setInited(false);
            UnityMsgSender.sendInitFail();
        }
    };

    public CallbackListener<LoginResult> loginListener = new CallbackListener<LoginResult>() {
        @Override
        public void callback(int status, LoginResult loginResult) {
            Log.d(MainActivity.TAG, "LoginResult::callback: status:" + status + ", loginResult:" + (loginResult != null ? loginResult.toString() : "null"));
            // Cleared first, so only status 2000 leaves it true; for example status 2002 keeps it
            // false and sends a cancel message.
            activity.setLogined(false);
            // A null result is checked before the status, so it is always reported as a failure
            // whatever the status value.
            if (null == loginResult) {
                UnityMsgSender.sendLoginFail("loginResult==null");
            } else if (status == 2000) {
                activity.setLogined(true);
                UnityMsgSender.sendLoginSucc(loginResult);
            } else if (status == 2001) {
                UnityMsgSender.sendLoginFail(loginResult.toString());
            } else if (status == 2002) {
                UnityMsgSender.sendLoginCancel(loginResult.toString());
            } else {
                UnityMsgSender.sendLoginFail(loginResult.toString());
            }
        }
    };

    public CallbackListener<PayResult> payListener = new CallbackListener<PayResult>() {
        @Override
        public void callback(int status, PayResult data) {
            Log.d(MainActivity.TAG, "PayResult::callback: status:" + status + ", data:" + (data != null ? data.toString() : "null"));
            // As with login, null data wins over the status and is reported as a pay failure.
            if (null == data) {
                UnityMsgSender.sendPayFail("loginResult==null");
            } else if (status == 2000) {
                // The full PayResult goes to UnityMsgSender, which extracts the order id and its
                // text form.
                UnityMsgSender.sendPaySucc(data);
            } else if (status == 2001) {
                UnityMsgSender.sendPayFail(data.toString());
            } else if (status == 2002) {
                UnityMsgSender.sendPayCancel(data.toString());
            } else {
                UnityMsgSender.sendPayFail(data.toString());
            }
        }
    };

    public CallbackListener<String> exitListener = new CallbackListener<String>() {
        @Override
        public void callback(int i, String s) {
            Log.d(MainActivity.TAG, "exitListener::callback: status:" + i + ", s:" + (s != null ? s : "null"));
            // Only status 2000 produces an exit message; any other status is just logged and Unity
            // hears nothing.
            if (2000 == i) {
                UnityMsgSender.sendExit();
            }
        }
    };

    public LogoutListener logoutListener = new LogoutListener() {
        @Override
        public void onLogoutSuccess() {
            Log.d(MainActivity.TAG, "onLogoutSuccess");
            // Cleared before Unity is notified so isLogined is already false during its handling.
            activity.setLogined(false);
            UnityMsgSender.sendLogout();
        }

        @Override
        public void onLogoutError(String s) {
            // A logout error is only logged: the logined flag stays as it was and Unity is not
            // told.
            Log.d(MainActivity.TAG, "onLogoutError:" + (s == null ? "" : s));
        }
    };
}
