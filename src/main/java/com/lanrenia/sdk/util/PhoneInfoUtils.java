/*
 * Both values reuse DeviceUtils helpers and fall back to "".
 */
package com.lanrenia.sdk.util;

import android.content.Context;

/** The user as the phone itself reports it: its Android id and its line number. */
public class PhoneInfoUtils {

	public static String getUid(Context context) {
		return DeviceUtils.getAndroidId(context);
	}

	public static String getUserName(Context context) {
		// The line number needs phone permission; a refusal or an unknown number gives "".
		try {
			return DeviceUtils.text(DeviceUtils.phone(context).getLine1Number());
		} catch (SecurityException e) {
			return "";
		}
	}
}
