/*
 * Notifies the host activity when ResetPasswordDialog is dismissed, from its onDismiss.
 */
package com.ixmetia.android.mydiary.dialogs;

public interface ResetDialogCallback {
	
	void onResetDismissed();
}
