/*
 * Reusable prompt dialog used for tips, updates, bulletins, exit confirmation and loading. Callers
 * set the texts and callbacks, then show it, and one onClick serves both buttons.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.app.fmt.IDialogButtonCallback;

/**
 * A title, a message and a confirm button; the cancel button shows once it has a callback. Either
 * button runs its callback and then closes the dialog.
 */
public class TipsDialog extends Dialog implements View.OnClickListener
{
	private final TextView titleText;
	private final TextView messageText;
	private final Button confirmButton;
	private final Button cancelButton;
	private IDialogButtonCallback confirmCallback;
	private IDialogButtonCallback cancelCallback;

	public TipsDialog(Context context)
	{
		super(context);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdk7477_dialog_tips);
		titleText = (TextView) findViewById(R.id.sdk7477_tips_title);
		messageText = (TextView) findViewById(R.id.sdk7477_tips_message);
		confirmButton = (Button) findViewById(R.id.sdk7477_tips_confirm);
		cancelButton = (Button) findViewById(R.id.sdk7477_tips_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void setTitleText(String title)
	{
		titleText.setText(title);
	}

	public void setMessageText(String message)
	{
		messageText.setText(message);
	}

	public void setConfirmText(String text)
	{
		confirmButton.setText(text);
	}

	/**
	 * Takes a string resource id, unlike setConfirmText, which takes the text itself.
	 */
	public void setCancelText(int resId)
	{
		cancelButton.setText(resId);
	}

	public void setConfirmCallback(IDialogButtonCallback callback)
	{
		confirmCallback = callback;
	}

	public void setCancelCallback(IDialogButtonCallback callback)
	{
		cancelCallback = callback;
		// Visibility changes even for a null callback, so passing null still shows a cancel button
		// that only closes the dialog.
		cancelButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		// Any view other than the confirm button counts as cancel, and a missing callback leaves
		// only the dismiss.
		IDialogButtonCallback callback = v == confirmButton ? confirmCallback : cancelCallback;
		if (callback != null)
			callback.onButtonClick();
		dismiss();
	}
}
