package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back is swallowed too, so the dialog cannot be left before Cancel is enabled after the delay.
 */
class SendEmailKeyListener implements DialogInterface.OnKeyListener {
	
	final SendEmailDialog owner;
	
	SendEmailKeyListener(SendEmailDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// consume all keys so that the user must use the Cancel button
		return true;
	}

}
