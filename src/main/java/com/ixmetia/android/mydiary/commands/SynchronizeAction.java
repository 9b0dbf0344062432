/*
 * Starts synchronization only when the current password matches the stored one, the network is
 * available and an account name is set. A missing network or account each shows its own short
 * toast.
 */
package com.ixmetia.android.mydiary.commands;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixmetia.android.common.NetworkUtils;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.accounts.DriveAccount;
import com.ixmetia.android.mydiary.controller.SynchronizeActivity;
import com.ixmetia.android.mydiary.crypto.DiaryStore;

public class SynchronizeAction extends BaseAction {

	public SynchronizeAction(Activity activity) {
		super(activity);
	}

	public boolean synchronize() {
		boolean alreadyLoggedIn = DiaryStore.matchesPassword(DiaryStore.getCurrentPassword());
		// A password that does not match returns false without any message.
		if (alreadyLoggedIn) {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				DriveAccount account = new DriveAccount(app);
				if (TextUtils.isEmpty(account.getAccountName())) {
					Toast.makeText(activity, R.string.no_google_account, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(activity, SynchronizeActivity.class);
					activity.startActivity(intent);
					// This is the only path that returns true, taken when the sync screen has been
					// started.
					return true;
				}
			} else {
				Toast.makeText(activity, activity.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

}
