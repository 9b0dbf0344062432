/*
 * Handles taps on the reset button. It reaches ResetPasswordDialog through the show listener's
 * owner. Only when validateCode passes does it mark the reset as running, disable the button and
 * start ResetPasswordTask; an invalid code leaves the button enabled.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.view.View;
import android.widget.Button;

class ResetButtonClickListener implements View.OnClickListener {

	final ResetShowListener owner;
	final Button button;

	ResetButtonClickListener(ResetShowListener owner, Button button) {
		this.owner = owner;
		this.button = button;
	}

	public void onClick(View v) {
		if (owner.owner.validateCode()) {
			owner.owner.resetInProgress = true;
			button.setEnabled(false);
			new ResetPasswordTask(owner.owner).execute();
		}
	}
}
