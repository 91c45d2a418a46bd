/*
 * A single shared logger writes every level to logcat under one tag. String.valueOf turns a null
 * message into the text "null" rather than passing null on to Log.
 */
package com.obsalio.util;

import android.util.Log;

public final class Logger
{
	private static final String TAG = "SDK7477";
	private static final Logger instance = new Logger();

	public static Logger getInstance()
	{
		return instance;
	}

	public void trace(Object o)
	{
		Log.v(TAG, String.valueOf(o));
	}

	public void debug(String msg)
	{
		Log.d(TAG, String.valueOf(msg));
	}

	public void warn(String msg)
	{
		Log.w(TAG, String.valueOf(msg));
	}

	public void error(String msg)
	{
		Log.e(TAG, String.valueOf(msg));
	}
}
