/*
 * Opens the login screen's reset-password dialog, then dismisses the hint popup 500 ms later
 * through a posted runnable.
 */
package com.ixmetia.android.mydiary.controller;

import android.os.Handler;
import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
	ForgotPasswordClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showResetPasswordDialog();
		new Handler().postDelayed(new ForgotPasswordHidePopupRunnable(this), 500L);
	}
}
