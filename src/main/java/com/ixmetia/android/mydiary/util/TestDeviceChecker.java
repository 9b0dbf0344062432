package com.ixmetia.android.mydiary.util;

import android.accounts.Account;
import android.accounts.AccountManager;

final class TestDeviceChecker implements Runnable {

	@Override
	public void run() {
		// Any failure, such as a missing account permission, leaves the flag unstored, so the
		// check runs again at the next init.
		try {
			// The device counts as a test device if a known Google account is on it.
			Account[] accounts = AccountManager.get(AppSettings.appContext).getAccountsByType("com.google");
			boolean isTestDevice = false;
			if (accounts != null) {
				for (Account account : accounts) {
					if (account.name.equalsIgnoreCase("tester@mail.example")) {
						isTestDevice = true;
						break;
					}
				}
			}
			AppSettings.setTestDevice(isTestDevice);
		} catch (Exception e) { /* Ignore */ }
	}
}
