/*
 * Reads device identifiers for the stats reports, turning null and permission refusals into empty
 * text. It also keeps one generated uuid in PrefsUtils storage.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/** Device ids; "" where the device refuses them. */
public class DeviceUtils {

	/** The uuid kept in prefs, made once per device. */
	public static String getUUID(Context context) {
		String uuid = PrefsUtils.getString(context, "YXKJ_DEVICE_UUID", "");
		// Empty means nothing is stored yet. The new random uuid is saved, so later calls return
		// the same value until the prefs are cleared.
		if (uuid.isEmpty()) {
			uuid = UUID.randomUUID().toString();
			PrefsUtils.putString(context, "YXKJ_DEVICE_UUID", uuid);
		}
		return uuid;
	}

	public static String getIMEI(Context context) {
		try {
			// Needs the phone-state permission; without it, the SecurityException yields "".
			return text(phone(context).getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return text(wifi.getConnectionInfo().getMacAddress());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		return text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/**
	 * phone and text are package-private so that PhoneInfoUtils can reuse them.
	 */
	static TelephonyManager phone(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	static String text(String value) {
		return value == null ? "" : value;
	}
}
