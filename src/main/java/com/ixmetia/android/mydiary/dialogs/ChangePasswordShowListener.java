/*
 * Installs the submit handler on the change-password dialog's OK button once the dialog is shown,
 * which is when AlertDialog buttons first exist.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class ChangePasswordShowListener implements DialogInterface.OnShowListener {
    final ChangePasswordDialogFragment fragment;
    
    ChangePasswordShowListener(ChangePasswordDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button okButton = fragment.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new ChangePasswordSubmitListener(this));
    }
}
