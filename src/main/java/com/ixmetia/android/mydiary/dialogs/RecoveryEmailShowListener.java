/*
 * Once the recovery email dialog is shown and its buttons exist, replaces the OK handler with
 * RecoveryEmailClickListener, so a click no longer closes the dialog by itself. In new-feature
 * mode OK also starts disabled, and RecoveryEmailTextWatcher then enables it.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class RecoveryEmailShowListener implements DialogInterface.OnShowListener {
    final EditRecoveryEmailDialogFragment fragment;
	final AlertDialog dialog;
    
    RecoveryEmailShowListener(EditRecoveryEmailDialogFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
		this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		if (fragment.isNewFeature())
			okButton.setEnabled(false);
        okButton.setOnClickListener(new RecoveryEmailClickListener(this));
    }
}
