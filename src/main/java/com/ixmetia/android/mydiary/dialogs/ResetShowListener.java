/*
 * Runs once the reset dialog is shown. It enables the positive button unless a reset is already
 * running, replaces the button's click handler so a tap validates the code instead of closing the
 * dialog, and then sets the info text's minimum line count to its current count.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class ResetShowListener implements DialogInterface.OnShowListener {

	final ResetPasswordDialog owner;

	final AlertDialog dialog;

	ResetShowListener(ResetPasswordDialog owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		Button btnReset = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		btnReset.setEnabled(!owner.resetInProgress);
		btnReset.setOnClickListener(new ResetButtonClickListener(this, btnReset));

		owner.fixInfoMinLines(dialog);
	}
}
