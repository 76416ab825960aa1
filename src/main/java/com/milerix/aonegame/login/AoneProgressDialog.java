/*
 * Builds, configures and shows progress dialogs of this subclass, and passes key presses on to the
 * screen recorded as the loading context. The four static show methods have the same signatures as
 * ProgressDialog's static show methods, so they hide them; when called through this class they
 * return an AoneProgressDialog typed as ProgressDialog. Each shorter showDialog fills in defaults
 * and calls the next longer one, ending in the six-parameter version, which does the work.
 */
package com.milerix.aonegame.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.milerix.aonegame.utils.AoneUiUtils;

public class AoneProgressDialog extends ProgressDialog
{

	/**
	 * Each public show overload delegates to the showDialog overload with the same parameters, so
	 * all dialogs are built in the six-parameter showDialog.
	 */
	public static ProgressDialog show(Context context, CharSequence title, CharSequence message)
	{
		return AoneProgressDialog.showDialog(context, title, message);
	}

	public static ProgressDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate)
	{
		return AoneProgressDialog.showDialog(context, title, message, indeterminate);
	}

	public static ProgressDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable)
	{
		return AoneProgressDialog.showDialog(context, title, message, indeterminate, cancelable);
	}

	public static ProgressDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		return AoneProgressDialog.showDialog(context, title, message, indeterminate, cancelable,
				cancelListener);
	}
	public AoneProgressDialog(Context context)
	{
		super(context);
	}

	/**
	 * Before the dialog handles a key itself, the same event is sent to the loading context, which
	 * is cast to Activity, so that context must be an Activity whenever it is set. The activity's
	 * return value is ignored, and whether the key counts as handled comes only from the dialog's
	 * own handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (AoneUiUtils.getLoadingContext() != null)
		{
			((Activity) AoneUiUtils.getLoadingContext()).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	public static AoneProgressDialog showDialog(Context context, CharSequence title,
			CharSequence message)
	{
		// Defaults chain on: the dialog is not indeterminate here, and the next overload makes it
		// not cancelable with no cancel listener.
		return AoneProgressDialog.showDialog(context, title, message, false);
	}

	public static AoneProgressDialog showDialog(Context context, CharSequence title,
			CharSequence message, boolean indeterminate)
	{
		return AoneProgressDialog.showDialog(context, title, message, indeterminate, false, null);
	}

	public static AoneProgressDialog showDialog(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable)
	{
		return AoneProgressDialog.showDialog(context, title, message, indeterminate, cancelable, null);
	}

	public static AoneProgressDialog showDialog(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener)
	{
		// Every setting is applied before show(), so the dialog first appears fully configured.
		// When cancelable is false the back key does not dismiss it, although onKeyDown still
		// forwards that key.
		AoneProgressDialog dialog = new AoneProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
