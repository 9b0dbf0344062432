/*
 * Cancel button handler: cancels the shared send task when one exists, then always dismisses the
 * dialog fragment reached through the show listener.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.view.View;

class SendEmailCancelListener implements View.OnClickListener {

	final SendEmailShowListener showListener;
	
	SendEmailCancelListener(SendEmailShowListener owner) {
		this.showListener = owner;
	}
	
	@Override
	public void onClick(View v) {			
		if(SendEmailDialog.sendTask != null)
			SendEmailDialog.sendTask.cancelSend();
		
		showListener.owner.dismiss();
	}
}
