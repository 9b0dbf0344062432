/*
 * When run, dismisses the hint popup of the login activity it holds.
 */
package com.ixmetia.android.mydiary.controller;

class HideHintPopupRunnable implements Runnable {
	final LoginActivity activity;
	
	HideHintPopupRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissHintPopup();
	}
}
