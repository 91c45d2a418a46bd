/*
 * Checks a permission request's results; an empty array counts as all granted.
 */
package com.lanrenia.sdk.util;

import android.content.pm.PackageManager;

public class PermissionUtils {

	/** True when every result is granted. */
	public static boolean verifyPermissions(int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
