/*
 * Callback run after ChangePasswordDialogFragment is dismissed outside ChangePasswordActivity.
 */
package com.ixmetia.android.mydiary.dialogs;

public interface PasswordDialogDismissListener {
    public void onDismissed();
}
