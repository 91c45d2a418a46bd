/*
 * notEmpty is true only for non-null, non-empty text, and getSign derives a request signature from
 * a form and a key.
 */
package com.obsalio.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public final class Util
{
	public static boolean notEmpty(String s)
	{
		return !TextUtils.isEmpty(s);
	}

	/** MD5 hex of the key=value pairs sorted by key and joined with '&', with appKey appended. */
	public static String getSign(Map<String, String> map, String appKey)
	{
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap sorts by key whatever the caller's map order. For example, {b=2,
		// a=1} with key k hashes "a=1&b=2k", with no separator before the key.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet())
		{
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		return AppUtil.md5(sb.append(appKey).toString().getBytes(StandardCharsets.UTF_8));
	}
}
