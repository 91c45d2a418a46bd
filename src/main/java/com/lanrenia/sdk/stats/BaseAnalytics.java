/*
 * Base of every stats report. A subclass fixes the endpoint URL, and each report method flattens
 * its data into alternating name and value strings. post encodes those strings as a UTF-8 form and
 * sends it.
 */
package com.lanrenia.sdk.stats;

import com.lanrenia.sdk.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

/** Posts a report as a form to the type's URL plus the event's name, off the main thread. */
abstract class BaseAnalytics {
	private final String url;

	BaseAnalytics(String url) {
		this.url = url;
	}

	/**
	 * Joins two pair lists, head first, keeping order; it puts the fixed fields before a report's
	 * own fields.
	 */
	static String[] concat(String[] head, String[] tail) {
		String[] all = Arrays.copyOf(head, head.length + tail.length);
		System.arraycopy(tail, 0, all, head.length, tail.length);
		return all;
	}

	/** fields: name, value, name, value... */
	void post(final String event, final String... fields) {
		// Each report gets its own thread, so reports may arrive in any order, and a failure only
		// reaches the log.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder form = new StringBuilder();
					// Walks the array in pairs, so fields must have even length. Values are
					// URL-encoded but names are not, and a null value is sent as the text "null".
					// Example: "uuid", "a b" gives uuid=a+b.
					for (int i = 0; i < fields.length; i += 2) {
						form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
								.append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url + event).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					Logger.debug(event + ": " + conn.getResponseCode());
					conn.disconnect();
				} catch (IOException e) {
					Logger.warn(event + ": " + e);
				}
			}
		}).start();
	}
}
