/*
 * Progress values from DiaryStore pass through PasswordTaskProgressListener, which drops repeats,
 * into reportProgress. onProgressUpdate then sets them on the ProgressDialog held by the static
 * ChangePasswordDialog.instance. Both UI callbacks reach the dialog through that static instance
 * and check it for null first.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.crypto.DiaryStore;

/**
 * Runs DiaryStore.changePassword off the UI thread, publishes integer progress to the progress dialog,
 * and closes it when done.
 */
class ChangePasswordTask extends AsyncTask<Void, Integer, Boolean> {
    final ChangePasswordDialog fragment;
    private MyDiaryApp app;
    private String newPassword;
    private String newPasswordHint;
    /**
     * Starts at -1 so the first value reported, including 0, always differs and is published;
     * PasswordTaskProgressListener reads and writes it.
     */
    int lastProgress = -1;

    public ChangePasswordTask(ChangePasswordDialog fragment, MyDiaryApp app, String newPassword, String newPasswordHint)
    {
        this.fragment = fragment;
        this.app = app;
        this.newPassword = newPassword;
        this.newPasswordHint = newPasswordHint;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return DiaryStore.changePassword(newPassword, newPasswordHint, new PasswordTaskProgressListener(this));        
    }

    // Lets the progress listener publish progress from the background thread.
    void reportProgress(int progress) {
        publishProgress(progress);
    }

    @Override
	protected void onProgressUpdate(Integer... progress) {		
		if (ChangePasswordDialog.instance != null && ChangePasswordDialog.instance.getDialog()!=null)
			((ProgressDialog)ChangePasswordDialog.instance.getDialog()).setProgress(progress[0]);

        // Every published progress step also marks the app unlocked.
        app.markUnlocked();
	}

	
	@Override
	protected void onPostExecute(Boolean success) {
		
		// On success, event code 5 goes to the app's listeners, and the toast text depends on the
		// fragment's isPasswordReset argument.
		if (success)
		{
            app.getEventDispatcher().notifyListeners(this, 5);
            app.markUnlocked();
			if (ChangePasswordDialog.instance!=null)
			{
                if (fragment.getArguments().getBoolean("isPasswordReset")) {
                    Toast.makeText(ChangePasswordDialog.instance.getActivity(), R.string.password_reset_success, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(ChangePasswordDialog.instance.getActivity(), R.string.change_password_success, Toast.LENGTH_LONG).show();
                }

            }
		}
		
		// Dismissal happens on success and failure alike; dismissAllowingStateLoss avoids the
		// exception a plain dismiss throws after the host has saved its state.
		if (ChangePasswordDialog.instance!=null)
		{
			ChangePasswordDialog.instance.dismissAllowingStateLoss();
		}	
	}
}
