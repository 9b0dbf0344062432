package com.ixmetia.android.mydiary.controller;

class RetryLoginRunnable implements Runnable {
	final LoginButtonClickListener listener;
	
	RetryLoginRunnable(LoginButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Dismisses the hint popup of the activity reached through the listener.
		listener.activity.dismissHintPopup();
	}
}
