/*
 * Enables the recovery email dialog's OK button exactly while the field is non-empty; it is
 * attached only in new-feature mode. The length counts untrimmed text, so a lone space enables OK,
 * and isEmailValid then trims that to empty and accepts it as no address.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

class RecoveryEmailTextWatcher implements TextWatcher {
    final EditRecoveryEmailDialogFragment fragment;
    
    RecoveryEmailTextWatcher(EditRecoveryEmailDialogFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        AlertDialog dialog = (AlertDialog)fragment.getDialog();
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        boolean enableOk = (editable.length() > 0);
        okButton.setEnabled(enableOk);
    }
}
