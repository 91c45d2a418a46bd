/*
 * Static log filter shared by the whole agent, writing under one tag.
 */
package com.lanrenia.sdk.util;

import android.util.Log;

/** Log of the agent; the level is an android.util.Log priority. */
public class Logger {
	private static int level = Log.INFO;

	public static void setLevel(int lvl) {
		level = lvl;
	}

	public static int getLevel() {
		return level;
	}

	public static void debug(String msg) {
		log(Log.DEBUG, msg);
	}

	public static void info(String msg) {
		log(Log.INFO, msg);
	}

	public static void warn(String msg) {
		log(Log.WARN, msg);
	}

	private static void log(int priority, String msg) {
		// Example: at the default INFO level, debug is dropped while info and warn print.
		if (priority >= level) {
			Log.println(priority, "AnalyAgent", msg);
		}
	}
}
