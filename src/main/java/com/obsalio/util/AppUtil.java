/*
 * These are static helpers. md5 turns a digest into lowercase hex. The package lookups share
 * getPackageInfo, which turns an unknown package name into null, so each caller falls back instead
 * of throwing: a null signature, version code 0, or an empty version name.
 */
package com.obsalio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppUtil
{
	public static String md5(byte[] data)
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				sb.append(String.format("%02x", b));
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must provide MD5, so this only wraps the checked exception.
			throw new IllegalStateException(e);
		}
	}

	/** The first signing certificate of the package, or null when there is none. */
	public static Signature getSignature(Context context, String packageName)
	{
		PackageInfo info = getPackageInfo(context, packageName, PackageManager.GET_SIGNATURES);
		return info == null || info.signatures == null || info.signatures.length == 0 ? null : info.signatures[0];
	}

	public static int getVersionCode(Context context)
	{
		PackageInfo info = getPackageInfo(context, context.getPackageName(), 0);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context)
	{
		PackageInfo info = getPackageInfo(context, context.getPackageName(), 0);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context, String packageName, int flags)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(packageName, flags);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}
}
