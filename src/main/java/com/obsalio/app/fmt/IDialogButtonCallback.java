/*
 * Single-method listener that lets a caller hand a button's action to a dialog.
 */
package com.obsalio.app.fmt;

/** What a dialog's button does when it is tapped. */
public interface IDialogButtonCallback
{
	void onButtonClick();
}
