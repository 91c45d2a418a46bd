/*
 * Serialises SDK results into small flat JSON objects and passes them to Unity by calling the
 * "Root" object's onSdkMessage method. Each public send method builds an alternating key/value
 * array holding a msgtype and a result code, plus optional string fields, and hands it to
 * sendPairs. String fields go through toDefaultString, so a null becomes "". The methods are
 * static and keep no state between calls.
 */
package com.fy.hi7477.sdk;

import com.obsalio.api.LoginResult;
import com.obsalio.api.PayResult;
import com.unity3d.player.UnityPlayer;

import org.json.JSONStringer;

class UnityMsgSender {

    public static void sendInitSucc() {
        // Yields {"msgtype":1,"result":0}; the integer constants autobox to Integer and take the
        // integer branch in sendPairs.
        sendPairs(new Object[]{
                "msgtype", MsgType.INIT_SDK,
                "result", ResultType.OK
        });
    }

    public static void sendInitFail() {
        sendPairs(new Object[]{
                "msgtype", MsgType.INIT_SDK,
                "result", ResultType.COMMFAIL
        });
    }

    public static void sendLoginSucc(LoginResult loginResult) {
        // Seven key/value pairs (14 elements; the trailing comma is legal Java), e.g.
        // {"msgtype":3,"result":0,"userid":"...",...,"nick":""} when the nickname is null.
        sendPairs(new Object[]{
                "msgtype", MsgType.LOGIN,
                "result", ResultType.OK,
                "userid", toDefaultString(loginResult.getUid()),
                "username", toDefaultString(loginResult.getUserName()),
                "token", toDefaultString(loginResult.getToken()),
                "msg", toDefaultString(loginResult.getMsg()),
                "nick", toDefaultString(loginResult.getNickName()),

        });
    }

    public static void sendLoginFail(String msg) {
        sendPairs(new Object[]{
                "msgtype", MsgType.LOGIN,
                "result", ResultType.COMMFAIL,
                "msg", toDefaultString(msg)
        });

    }

    public static void sendLoginCancel(String msg) {
        sendPairs(new Object[]{
                "msgtype", MsgType.LOGIN,
                "result", ResultType.CANCEL,
                "msg", toDefaultString(msg)
        });
    }

    public static void sendLogout() {
        sendPairs(new Object[]{
                "msgtype", MsgType.LOGOUT,
                "result", ResultType.OK
        });
    }

    public static void sendPaySucc(PayResult data) {
        sendPairs(new Object[]{
                "msgtype", MsgType.PAY,
                "result", ResultType.OK,
                "orderId", toDefaultString(data.getOrderId()),
                "data", toDefaultString(data.toString())
        });
    }


    public static void sendPayFail(String msg) {
        sendPairs(new Object[]{
                "msgtype", MsgType.PAY,
                "result", ResultType.COMMFAIL,
                "msg", toDefaultString(msg)
        });
    }

    public static void sendPayCancel(String msg) {
        sendPairs(new Object[]{
                "msgtype", MsgType.PAY,
                "result", ResultType.CANCEL,
                "msg", toDefaultString(msg)
        });
    }

    public static void sendExit() {
        sendPairs(new Object[]{
                "msgtype", MsgType.EXIT,
                "result", ResultType.OK
        });
    }

    /**
     * Pairs are read by index, key at 2i and value at 2i+1; integer division drops a trailing odd
     * element, so a 5-element array gives 2 pairs.
     */
    private static void sendPairs(Object[] arr) {
        try {
            JSONStringer json = new JSONStringer();
            json.object();
            for (int i = 0; i < arr.length / 2; i++) {
                // A key that is not a String throws ClassCastException, caught below, so nothing
                // is sent.
                String key = (String) arr[i * 2 + 0];
                Object value = arr[i * 2 + 1];
                // The checks order matters only for clarity; each boxed type maps to the matching
                // JSONStringer value overload.
                if (value instanceof Integer) {
                    json.key(key).value(((Integer) value).intValue());
                } else if (value instanceof Double) {
                    json.key(key).value(((Double) value).doubleValue());
                } else if (value instanceof Float) {
                    json.key(key).value(((Float) value).floatValue());
                } else if (value instanceof Long) {
                    json.key(key).value(((Long) value).longValue());
                } else if (value instanceof Boolean) {
                    json.key(key).value(((Boolean) value).booleanValue());
                } else if (value instanceof String) {
                    json.key(key).value((String) value);
                } else {
                    //don't crash
                    json.key(key).value("<typeerror>");
                }
            }
            json.endObject();
            send(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String toDefaultString(String s) {
        // Lets every string field appear as "" in the JSON instead of null.
        return null == s ? "" : s;
    }


    private static void send(String msgJson) {
        // The message is delivered by name, so Unity must have a GameObject called "Root" with an
        // onSdkMessage method taking a string.
        UnityPlayer.UnitySendMessage("Root", "onSdkMessage", msgJson);
    }
}
