package com.ixmetia.android.mydiary.controller;

class LoginRunnable implements Runnable {
	final LoginActivity activity;
	
	LoginRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Dismisses the activity's hint popup when run.
		activity.dismissHintPopup();
	}
}
