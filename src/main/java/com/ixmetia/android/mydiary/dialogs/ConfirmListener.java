/*
 * Callback for the Yes button of a ConfirmDialogFragment.
 */
package com.ixmetia.android.mydiary.dialogs;

public interface ConfirmListener {
    public void onConfirm(ConfirmDialogFragment fragment);
}
