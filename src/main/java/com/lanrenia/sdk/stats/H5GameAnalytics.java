/*
 * Singleton bound to the ServerConfig H5 stats URL; that endpoint is all it adds to KeyAnalytics.
 */
package com.lanrenia.sdk.stats;

import com.lanrenia.sdk.config.ServerConfig;

/** Reports of the 7477 H5 games (E_7477_H5GAME): only the basic one. */
public class H5GameAnalytics extends KeyAnalytics {
	private static final H5GameAnalytics instance = new H5GameAnalytics();

	private H5GameAnalytics() {
		super(ServerConfig.getH5TjUrl());
	}

	public static H5GameAnalytics getInstance() {
		return instance;
	}
}
