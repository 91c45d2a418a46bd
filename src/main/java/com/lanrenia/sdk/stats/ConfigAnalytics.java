/*
 * Reports keyed by an AnalyConfig. Every form starts with the config's appid, tgkey and channel.
 * Account events add uuid, uid and username next, and any event-specific pairs come last.
 */
package com.lanrenia.sdk.stats;

import com.lanrenia.sdk.analy.api.AnalyAgent.AnalyConfig;

/** The reports MGame and Global share; each posts the config's appid, tgkey and channel first. */
abstract class ConfigAnalytics extends BaseAnalytics {

	ConfigAnalytics(String url) {
		super(url);
	}

	/**
	 * This resolves to BaseAnalytics.post, because event is a String followed by an array, not an
	 * AnalyConfig.
	 */
	void post(AnalyConfig config, String event, String... fields) {
		post(event, concat(new String[] {"appid", config.mAppID, "tgkey", config.mTGkey, "channel", config.mChannelID}, fields));
	}

	/**
	 * Example: reportPayment sends appid, tgkey, channel, uuid, uid, username, orderid and money,
	 * in that order.
	 */
	void account(AnalyConfig config, String event, String uuid, String uid, String username, String... more) {
		post(config, event, concat(new String[] {"uuid", uuid, "uid", uid, "username", username}, more));
	}

	public void reportBasic(AnalyConfig config, String uuid, String imei, String mac, String androidId) {
		post(config, "basic", "uuid", uuid, "imei", imei, "mac", mac, "androidid", androidId);
	}

	public void reportTourist(AnalyConfig config, String uuid, String uid, String username) {
		account(config, "tourist", uuid, uid, username);
	}

	public void reportLogout(AnalyConfig config, String uuid, String uid, String username) {
		account(config, "logout", uuid, uid, username);
	}

	public void reportPayment(AnalyConfig config, String uuid, String uid, String username, String orderid, String money) {
		account(config, "payment", uuid, uid, username, "orderid", orderid, "money", money);
	}

	/**
	 * Role info carries no uuid, so it goes through post rather than account.
	 */
	public void reportRoleInfo(AnalyConfig config, String uid, String username, String serverid, String rolename, String rolelevel) {
		post(config, "role_info", "uid", uid, "username", username, "serverid", serverid, "rolename", rolename, "rolelevel", rolelevel);
	}

	/**
	 * The version code is turned into text, since every pair value must be a String.
	 */
	public void reportVersion(AnalyConfig config, String uuid, int versioncode, String versionname) {
		post(config, "version", "uuid", uuid, "versioncode", String.valueOf(versioncode), "versionname", versionname);
	}
}
