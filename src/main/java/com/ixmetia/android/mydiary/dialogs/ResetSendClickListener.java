/*
 * Forwards a tap on the send-code button to sendResetCode, which decides whether a code is sent.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.view.View;

class ResetSendClickListener implements View.OnClickListener {

	final ResetPasswordDialog owner;

	ResetSendClickListener(ResetPasswordDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.sendResetCode();
	}
}
