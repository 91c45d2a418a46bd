/*
 * Singleton, created at class load against the ServerConfig ocean URL, that adds the sign-in
 * reports. Unlike in MGameAnalytics, each report carries a type pair after the common account
 * fields.
 */
package com.lanrenia.sdk.stats;

import com.lanrenia.sdk.analy.api.AnalyAgent.AnalyConfig;
import com.lanrenia.sdk.config.ServerConfig;

/** Reports of the international edition (E_GLOBAL); type says how the user signed in. */
public class GlobalAnalytics extends ConfigAnalytics {
	private static final GlobalAnalytics instance = new GlobalAnalytics();

	private GlobalAnalytics() {
		super(ServerConfig.getOceanUrl());
	}

	public static GlobalAnalytics getInstance() {
		return instance;
	}

	/**
	 * Sends type and then area, both after uuid, uid and username.
	 */
	public void reportRegister(AnalyConfig config, String uuid, String uid, String username, String type, String area) {
		account(config, "register", uuid, uid, username, "type", type, "area", area);
	}

	public void reportActive(AnalyConfig config, String uuid, String uid, String username, String type) {
		account(config, "active", uuid, uid, username, "type", type);
	}

	public void reportLogin(AnalyConfig config, String uuid, String uid, String username, String type) {
		account(config, "login", uuid, uid, username, "type", type);
	}
}
