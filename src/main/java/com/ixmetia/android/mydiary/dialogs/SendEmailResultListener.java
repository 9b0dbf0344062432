/*
 * Callback for a target fragment, told when the send dialog is dismissed.
 */
package com.ixmetia.android.mydiary.dialogs;

public interface SendEmailResultListener {
	
	void onDismissed();
	
}
