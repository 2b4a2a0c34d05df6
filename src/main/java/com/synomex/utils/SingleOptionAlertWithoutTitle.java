package com.synomex.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows an alert with no title, the message and one button that closes it.
 */
public class SingleOptionAlertWithoutTitle {

	public SingleOptionAlertWithoutTitle(Context context, String message, String button) {
		// A null listener still closes the dialog on a tap; nothing keeps the dialog once it is
		// shown.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, null).show();
	}
}
