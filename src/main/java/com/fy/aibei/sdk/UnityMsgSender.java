/*
 * Builds flat JSON objects from arrays of alternating keys and values and delivers them with
 * UnitySendMessage to the onSdkMessage method of the GameObject named Root. Each public method
 * fixes msgtype and result, and null strings are sent as "" through toDefaultString. Any failure
 * while building the JSON is printed, and the message is not sent.
 */
package com.fy.aibei.sdk;

import com.unity3d.player.UnityPlayer;

import org.json.JSONStringer;

class UnityMsgSender {
	
	//登录
	public static void sendLoginSucc(String userid, String username, String token) {
		sendPairs(new Object[] {
				"msgtype", MsgType.LOGIN,
				"result", ResultType.OK,
				"userid", toDefaultString(userid),
				"username", toDefaultString(username),
				"token", toDefaultString(token)
				});
	}

	public static void sendLoginFail() {
		sendPairs(new Object[] {
				"msgtype", MsgType.LOGIN,
				"result", ResultType.COMMFAIL,
				});		
	}

	//登出
	public static void sendLogout() {
		sendPairs(new Object[] {
				"msgtype", MsgType.LOGOUT,
				"result", ResultType.OK
		});
	}
	
	//支付
	public static void sendPay(int resultCode, String signvalue, String resultInfo) {
		// Code 0 maps to OK, 2 to CANCEL, and anything else to COMMFAIL, while the raw code is
		// also sent as "code". For example, resultCode 3 sends result -1 with code 3.
		int result = ResultType.COMMFAIL;
		if (resultCode == 0) { //OK
			result = ResultType.OK;
		} else if( resultCode == 2) { //cancel
			result = ResultType.CANCEL;
		}
		sendPairs(new Object[] {
				"msgtype", MsgType.PAY,
				"result", result,
				"code", resultCode,
				"signvalue",  toDefaultString(signvalue),
				"resultInfo", toDefaultString(resultInfo)
				});
	}
	
	private static void sendPairs(Object[] arr) {
		try {
			JSONStringer json = new JSONStringer();
			json.object();
			// Each pair takes two slots, so an array of 4 elements yields 2 keys; an odd trailing
			// element is ignored. Every even slot must hold a String key.
			for (int i = 0; i < arr.length / 2; i++) {
				String key = (String)arr[i * 2 + 0];
				Object value = arr[i * 2 + 1];
				// The int constants from MsgType and ResultType arrive autoboxed as Integer; a
				// value of any unlisted type, or null, is written as the string "<typeerror>".
				if (value instanceof Integer) {
					json.key(key).value(((Integer)value).intValue());
				} else if (value instanceof Double) {
					json.key(key).value(((Double)value).doubleValue());
				} else if (value instanceof Float) {
					json.key(key).value(((Float)value).floatValue());
				} else if (value instanceof Long) {
					json.key(key).value(((Long)value).longValue());
				} else if (value instanceof Boolean) {
					json.key(key).value(((Boolean)value).booleanValue());
				} else if (value instanceof String) {
					json.key(key).value((String)value);
				} else {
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
		return s == null ? "" : s;
	}
	
	private static void send(String msgJson) {
		// Arguments are the target GameObject name, the method to call on it, and the JSON text as
		// its single string argument.
		UnityPlayer.UnitySendMessage("Root", "onSdkMessage", msgJson);
	}
}
