/*
 * Checks the typed password off the UI thread. onPreExecute reads the field and disables OK,
 * doInBackground compares the password, and onPostExecute either stores it as the current password
 * and moves on, or re-enables OK and shakes the field. loginScreen can be swapped through
 * setLoginScreen while activity stays fixed.
 */
package com.ixmetia.android.mydiary.controller;

import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.crypto.DiaryStore;

class PasswordCheckTask extends AsyncTask<Void, Void, Boolean> {
	
	private LoginActivity loginScreen;
	private String password;

	final LoginActivity activity;
	
	public PasswordCheckTask(LoginActivity activity, LoginActivity loginScreen) {
		this.activity = activity;
		this.loginScreen = loginScreen;
	}
	
	public void setLoginScreen(LoginActivity loginScreen) {
		this.loginScreen = loginScreen;
	}
	
	@Override
	protected void onPreExecute() {
		// The field is read here on the UI thread because doInBackground must not touch views.
		password = ((EditText) loginScreen.findViewById(R.id.etPassword)).getText().toString();
		loginScreen.findViewById(R.id.btnOK).setEnabled(false);		
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return DiaryStore.matchesPassword(password);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(result) {
			DiaryStore.setCurrentPassword(password);
			// A pending share takes over after login; otherwise the app starts when this is the
			// task root, or the activity just closes to reveal the screen underneath.
			if(activity.handleShareIntent())
				return;					
			if(activity.isTaskRoot())
				activity.startMainApp();
			else
				activity.finish();
		} else {
			loginScreen.findViewById(R.id.btnOK).setEnabled(true);
			Animation shake = AnimationUtils.loadAnimation(loginScreen, R.anim.shake);
			loginScreen.findViewById(R.id.etPassword).startAnimation(shake);
		}
	}
}
