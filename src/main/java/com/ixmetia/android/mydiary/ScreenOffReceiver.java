package com.ixmetia.android.mydiary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks a login check as pending when the screen turns off; the next resumed activity asks for the
 * password (see MyDiaryApp.resumeLoginCheck).
 */
class ScreenOffReceiver extends BroadcastReceiver {
	private final MyDiaryApp app;

	ScreenOffReceiver(MyDiaryApp app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		app.pendingLoginCheck = true;
	}
}
