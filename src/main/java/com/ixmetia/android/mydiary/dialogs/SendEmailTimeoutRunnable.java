/*
 * Posted by SendEmailDialog.onStart with a 20 second delay; enables the progress dialog's Cancel
 * button, which the show listener disabled.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class SendEmailTimeoutRunnable implements Runnable {

	final SendEmailDialog owner;
	
	SendEmailTimeoutRunnable(SendEmailDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		((ProgressDialog) owner.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
	}

}
