/*
 * When run, gives keyboard focus to the login screen's password field, so callers can post the
 * focus request instead of making it at once.
 */
package com.ixmetia.android.mydiary.controller;

import android.widget.EditText;

import com.ixmetia.android.mydiary.R;

class PasswordFocusRunnable implements Runnable {
	final LoginActivity activity;
	
	PasswordFocusRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		((EditText) activity.findViewById(R.id.etPassword)).requestFocus();
	}
}
