/*
 * Checks on a background thread whether the stored recovery password matches, then applies the
 * result on the UI thread to the ResetPasswordDialog attached at that moment. On a match, it hides
 * the keyboard, makes the recovery password current, clears the one-time code and opens a
 * change-password dialog. Otherwise it shows an error toast. In both cases the reset dialog is
 * dismissed afterwards.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ixmetia.android.common.KeyboardHelper;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.crypto.DiaryStore;

class ResetPasswordTask extends AsyncTask<Void, Void, Boolean> {

	final ResetPasswordDialog owner;

	public ResetPasswordTask(ResetPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		// Do nothing
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return checkRecoveryPassword(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResetResult(result);
	}

	protected Boolean checkRecoveryPassword(Void... params) {
		String recoveryPassword = DiaryStore.getRecoveryPassword();
		return DiaryStore.matchesPassword(recoveryPassword);
	}

	protected void handleResetResult(Boolean result) {
		// When no dialog is attached, the result is dropped and no stored value changes.
		if (ResetPasswordDialog.current != null
				&& ResetPasswordDialog.current.getActivity() != null) {
			if (result) {
				KeyboardHelper.hideKeyboard(ResetPasswordDialog.current.getActivity(),
						ResetPasswordDialog.current.getCodeField());

				String recoveryPassword = DiaryStore.getRecoveryPassword();
				DiaryStore.setCurrentPassword(recoveryPassword);

				// After this, the used code can no longer validate, because validateCode rejects
				// empty input before comparing.
				DiaryStore.setRecoveryOneTimeCode("");
				
				// "Change password" dialog
				ChangePasswordDialog dialog = ChangePasswordDialog.newResetInstance(true);
				dialog.show(ResetPasswordDialog.current.getActivity().getSupportFragmentManager(), "update_password");
			} else {
				Toast.makeText(ResetPasswordDialog.current.getActivity(),
						ResetPasswordDialog.current.getString(R.string.unexpected_error_occured),
						Toast.LENGTH_LONG).show();
			}
			// The reset dialog is dismissed only after the change-password dialog has been shown.
			ResetPasswordDialog.current.dismiss();
		}
	}
}
