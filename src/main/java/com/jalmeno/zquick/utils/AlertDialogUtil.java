/*
 * Builds two-button confirmation dialogs. createYesNoDialog fixes the yes and no labels, makes No
 * dismiss only, and then delegates to createCustomYesNoDialog. createCustomYesNoDialog sets the
 * title, message and both buttons on an AlertDialog.Builder. The dialogs are created but not
 * shown, so callers must call show().
 */
package com.jalmeno.zquick.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtil {

	public static AlertDialog createYesNoDialog(Context context, String title, String message,
			DialogInterface.OnClickListener yesListener) {
		return createCustomYesNoDialog(context, title, message, "S\u00ed", "No", yesListener,
				getNoActionOnClickListener());
	}

	public static AlertDialog createCustomYesNoDialog(Context context, String title, String message,
			String yesText, String noText, DialogInterface.OnClickListener yesListener,
			DialogInterface.OnClickListener noListener) {
		// Yes is the positive button and No the negative one, so tests confirm by pressing
		// BUTTON_POSITIVE.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(yesText, yesListener).setNegativeButton(noText, noListener).create();
	}

	/**
	 * Closes the dialog and does nothing else.
	 */
	public static DialogInterface.OnClickListener getNoActionOnClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
	}
}
