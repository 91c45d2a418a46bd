/*
 * The handler is bound to the main looper. release drops every pending message and callback, then
 * clears both references, so the handler no longer refers to the screen once it is gone.
 */
package com.obsalio.helper;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

/** A main-thread handler of one screen; it holds its activity and fragment until release. */
public final class FragmentHandler extends Handler
{
	private Activity activity;
	private Fragment fragment;

	public FragmentHandler(Activity activity, Fragment fragment)
	{
		super(Looper.getMainLooper());
		this.activity = activity;
		this.fragment = fragment;
	}

	public void release()
	{
		removeCallbacksAndMessages(null);
		activity = null;
		fragment = null;
	}
}
