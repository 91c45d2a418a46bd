/*
 * Singleton, created at class load against the ServerConfig mtj URL, that adds five account events
 * to the shared reports. Each sends only the config fields plus uuid, uid and username, with no
 * extra pairs. The events differ only by the event name appended to the URL.
 */
package com.lanrenia.sdk.stats;

import com.lanrenia.sdk.analy.api.AnalyAgent.AnalyConfig;
import com.lanrenia.sdk.config.ServerConfig;

/** Reports of the 7477 mobile games (E_7477_MGAME). */
public class MGameAnalytics extends ConfigAnalytics {
	private static final MGameAnalytics instance = new MGameAnalytics();

	private MGameAnalytics() {
		super(ServerConfig.getMtjUrl());
	}

	public static MGameAnalytics getInstance() {
		return instance;
	}

	public void reportRegister(AnalyConfig config, String uuid, String uid, String username) {
		account(config, "register", uuid, uid, username);
	}

	public void reportActive(AnalyConfig config, String uuid, String uid, String username) {
		account(config, "active", uuid, uid, username);
	}

	public void reportLogin(AnalyConfig config, String uuid, String uid, String username) {
		account(config, "login", uuid, uid, username);
	}

	public void reportPhoneLogin(AnalyConfig config, String uuid, String uid, String username) {
		account(config, "phone_login", uuid, uid, username);
	}

	public void reportDeviceLogin(AnalyConfig config, String uuid, String uid, String username) {
		account(config, "device_login", uuid, uid, username);
	}
}
