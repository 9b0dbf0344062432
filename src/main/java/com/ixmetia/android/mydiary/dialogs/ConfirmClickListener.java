/*
 * Forwards the Yes tap to the confirm fragment's listener if onAttach found one; without a
 * listener the tap only closes the dialog.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialogFragment fragment;
    
    ConfirmClickListener(ConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (fragment.listener != null) {
            fragment.listener.onConfirm(fragment);
        }
    }
}
