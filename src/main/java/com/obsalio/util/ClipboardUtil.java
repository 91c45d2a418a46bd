/*
 * These are thin wrappers over the system ClipboardManager. copy sets a plain-text clip with no
 * label, and getText reads only the first item.
 */
package com.obsalio.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtil
{
	public static void copy(Context context, String text)
	{
		manager(context).setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/** The clipboard's text, or null when it holds none. */
	public static String getText(Context context)
	{
		ClipData clip = manager(context).getPrimaryClip();
		// coerceToText also turns a URI or intent item into text, instead of giving up on non-text
		// content.
		return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(context).toString();
	}

	private static ClipboardManager manager(Context context)
	{
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
}
