/*
 * bind must be called before startCountdown, because the timer reads the stored context, input and
 * button. startCountdown cancels any running timer, disables the button and rewrites its label
 * every second. Finishing or cancel re-enables the button and restores the label saved at bind
 * time.
 */
package com.obsalio.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import com.obsalio.api.R;

/** Counts the 60 s until another SMS code may be asked for on the disabled SMS button. */
public final class SmsCountdown
{
	private static final long MILLIS = 60 * 1000;
	private Context context;
	private EditText smsCodeInput;
	private Button smsButton;
	private CharSequence buttonText;
	private CountDownTimer timer;

	public void bind(Context context, EditText accountInput, EditText smsCodeInput, Button smsButton)
	{
		this.context = context;
		this.smsCodeInput = smsCodeInput;
		this.smsButton = smsButton;
		this.buttonText = smsButton.getText();
	}

	public void startCountdown()
	{
		cancel();
		smsButton.setEnabled(false);
		smsCodeInput.requestFocus();
		timer = new CountDownTimer(MILLIS, 1000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				// Integer division gives whole seconds left; for example, 42 900 ms shows 42.
				smsButton.setText(context.getString(R.string.sdk7477_sms_countdown, millisUntilFinished / 1000));
			}

			@Override
			public void onFinish()
			{
				stopCountdown();
			}
		}.start();
	}

	public void stopCountdown()
	{
		cancel();
	}

	public void cancel()
	{
		if (timer != null)
			timer.cancel();
		timer = null;
		// The null check keeps cancel harmless if it is called before bind.
		if (smsButton != null)
		{
			smsButton.setEnabled(true);
			smsButton.setText(buttonText);
		}
	}
}
