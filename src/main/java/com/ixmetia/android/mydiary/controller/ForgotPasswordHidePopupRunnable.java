/*
 * Dismisses the login screen's hint popup, reaching the activity through the click listener that
 * posted it.
 */
package com.ixmetia.android.mydiary.controller;

class ForgotPasswordHidePopupRunnable implements Runnable {
	final ForgotPasswordClickListener listener;
	
	ForgotPasswordHidePopupRunnable(ForgotPasswordClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.dismissHintPopup();
	}
}
