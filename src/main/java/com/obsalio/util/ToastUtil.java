/*
 * These show short toasts; the resource overload resolves its string through the context and
 * delegates to the text overload.
 */
package com.obsalio.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil
{
	public static void show(Context context, int resId)
	{
		show(context, context.getString(resId));
	}

	public static void show(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
