/*
 * Looks up the channel name packaged in the app's manifest meta-data.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lanrenia.sdk.config.ServerConfig;

public class ChannelUtils {

	/** The app's meta-data named {@link ServerConfig#channelName}, else defChannel. */
	public static String getChannel(Context context, String defChannel) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle and a missing key both fall back to defChannel. A number
			// stored as meta-data comes back as its text through toString.
			Object channel = info.metaData == null ? null : info.metaData.get(ServerConfig.channelName);
			return channel == null ? defChannel : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return defChannel;
		}
	}
}
