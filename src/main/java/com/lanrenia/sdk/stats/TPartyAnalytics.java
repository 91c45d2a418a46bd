/*
 * Singleton against the ServerConfig third-party URL that adds account reports taking their keys
 * as arguments rather than from an AnalyConfig. A private account helper builds the common prefix
 * much as ConfigAnalytics does, but with its own field order.
 */
package com.lanrenia.sdk.stats;

import com.lanrenia.sdk.config.ServerConfig;

/** Reports of third-party platforms (E_TPARTY). */
public class TPartyAnalytics extends KeyAnalytics {
	private static final TPartyAnalytics instance = new TPartyAnalytics();

	private TPartyAnalytics() {
		super(ServerConfig.getMcvThirdUrl());
	}

	public static TPartyAnalytics getInstance() {
		return instance;
	}

	public void reportLogin(String appid, String tgkey, String uuid, String channel, String uid, String username) {
		account("login", appid, tgkey, uuid, channel, uid, username);
	}

	public void reportLogout(String appid, String tgkey, String uuid, String channel, String uid, String username) {
		account("logout", appid, tgkey, uuid, channel, uid, username);
	}

	public void reportPayment(String appid, String tgkey, String uuid, String channel, String uid, String username, String orderid, String money) {
		account("payment", appid, tgkey, uuid, channel, uid, username, "orderid", orderid, "money", money);
	}

	/**
	 * Role info skips uuid and channel, so it calls post directly.
	 */
	public void reportRoleInfo(String appid, String tgkey, String uid, String username, String serverid, String rolename, String rolelevel) {
		post("role_info", "appid", appid, "tgkey", tgkey, "uid", uid, "username", username, "serverid", serverid, "rolename", rolename, "rolelevel", rolelevel);
	}

	/**
	 * The order sent is appid, tgkey, uuid, channel, uid, username, then more; payment appends
	 * orderid and money.
	 */
	private void account(String event, String appid, String tgkey, String uuid, String channel, String uid, String username, String... more) {
		post(event, concat(new String[] {"appid", appid, "tgkey", tgkey, "uuid", uuid, "channel", channel, "uid", uid, "username", username}, more));
	}
}
