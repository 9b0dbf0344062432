/*
 * Once the dialog is shown and its Cancel button exists, disables the button and attaches
 * SendEmailCancelListener directly to it, so a click runs that listener instead of the dialog's
 * own close handling.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Button;

class SendEmailShowListener implements DialogInterface.OnShowListener {

	final SendEmailDialog owner;
	final ProgressDialog dialog;
	
	SendEmailShowListener(SendEmailDialog owner, ProgressDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onShow(DialogInterface dlg) {
		// Cancel stays disabled until the timeout runnable enables it
		Button btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		btn.setEnabled(false);
		btn.setOnClickListener(new SendEmailCancelListener(this));
	}

}
