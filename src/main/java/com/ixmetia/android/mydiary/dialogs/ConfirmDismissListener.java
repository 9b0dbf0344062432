/*
 * Callback run after a ConfirmDialogFragment is dismissed, for any reason.
 */
package com.ixmetia.android.mydiary.dialogs;

public interface ConfirmDismissListener {
    public void onConfirmDismissed(ConfirmDialogFragment fragment);
}
