/*
 * Unlike ConfigAnalytics, the caller passes appid, tgkey and channel on each call, and channel is
 * sent after uuid rather than before it.
 */
package com.lanrenia.sdk.stats;

/** The report TParty and H5 share; they take appid, tgkey and channel as arguments. */
abstract class KeyAnalytics extends BaseAnalytics {

	KeyAnalytics(String url) {
		super(url);
	}

	public void reportBasic(String appid, String tgkey, String uuid, String channel, String imei, String mac, String androidId) {
		post("basic", "appid", appid, "tgkey", tgkey, "uuid", uuid, "channel", channel, "imei", imei, "mac", mac, "androidid", androidId);
	}
}
