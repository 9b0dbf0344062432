package com.ixmetia.android.mydiary.dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.ixmetia.android.common.Logger;
import com.ixmetia.android.common.NetworkUtils;
import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.accounts.ErrorListener;
import com.ixmetia.android.mydiary.accounts.ProgressListener;
import com.ixmetia.android.mydiary.accounts.UnsupportedVersionException;
import com.ixmetia.android.mydiary.accounts.WrongPasswordException;
import com.ixmetia.android.mydiary.util.AppSettings;

import java.io.IOException;
import java.util.Calendar;

/**
 * Runs an accounts.DriveSync sync in the background. The client reports errors and progress back through
 * this task's listener methods.
 */
class SyncTask extends AsyncTask<Void, Integer, Boolean> implements ErrorListener, ProgressListener {

	final SyncDialog owner;
	
	/**
	 * SyncDialog passes the same instance as both owner and fragment.
	 */
	private SyncDialog fragment;
	private com.ixmetia.android.mydiary.accounts.DriveSync client;
	/**
	 * Set by onError and read in onSyncResult. It stays null if the client reported no error.
	 */
	private Exception error;

	@Override
	protected Boolean doInBackground(Void... params) {
		return runSync(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onSyncResult(result);
	}
	 	
	@Override
	protected void onProgressUpdate(Integer... params) {
		updateProgress(params);
	}
	
	/**
	 * Tells the app's event dispatcher that data changed. Called only when the client reports changes.
	 */
	private void notifyDataChanged() {
		((MyDiaryApp) fragment.getActivity().getApplication()).getEventDispatcher().notifyListeners(this, 4);		
	}
	
	private void onSyncSuccess() {
		AppSettings.setLastSuccessSync(Calendar.getInstance());
		
		Toast.makeText(fragment.getActivity(), R.string.synchronization_success,
				Toast.LENGTH_LONG).show();
		
		fragment.finishSync();

		if (client.hasChanges())
			notifyDataChanged();
	}	
	
	private void onSyncCancelled() {
		Toast.makeText(fragment.getActivity(), R.string.synchronization_canceled,
				Toast.LENGTH_LONG).show();
		fragment.finishSync();
	}

	/**
	 * The fragment must be attached, because the application is read through getActivity().
	 */
	public SyncTask(SyncDialog owner, SyncDialog fragment) {
		this.owner = owner;
		this.fragment = fragment;
		MyDiaryApp app = ((MyDiaryApp) fragment.getActivity().getApplication());
		client = new com.ixmetia.android.mydiary.accounts.DriveSync(app, app.getRepository());
		client.setErrorListener(this);
		client.setProgressListener(this);
	}	
		
	protected Boolean runSync(Void... params) {
		// Wait until no other synchronization is running
		while (com.ixmetia.android.mydiary.accounts.DriveSync.isRunning()) {
			if(isCancelled())
				return false;
			// An interrupt from cancel(true) lands here. The next check of isCancelled then
			// returns false.
			try { Thread.sleep(250); } catch (InterruptedException e) {}
			}
		
		if (isCancelled())
			return false;
		
		return client.sync();
	}
	
	@Override
	public void onProgress(int progress) {
		// publishProgress moves the value to onProgressUpdate on the UI thread.
		publishProgress(progress);
	}

	protected void updateProgress(Integer... values) {
		// Progress is dropped while the fragment has no dialog.
		if (fragment.getDialog() != null)
			((ProgressDialog) fragment.getDialog()).setProgress(values[0]);
	}
	
	/**
	 * A false result with no stored error takes no action here, and the dialog stays open.
	 */
	protected void onSyncResult(Boolean success) {
		if (success) {
			onSyncSuccess();
		} else if (error != null) {
			if (error instanceof UserRecoverableAuthIOException) {
				// Recoverable exception: show the dialog to allow user to fix
				// it and restart synchronization afterwards
				Intent recoveryIntent = ((UserRecoverableAuthIOException) error)
						.getIntent();
				try {
					// 1001 must match SyncDialog.requestCode for the result to restart the sync.
					fragment.getActivity().startActivityForResult(
							recoveryIntent, 1001);
				} catch(Exception e) {
					Toast.makeText(fragment.getActivity(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} else if (error instanceof WrongPasswordException) {
				// Remote repository requires a different password
				owner.getDialog().hide();
				String hint = ((WrongPasswordException) error).getHint();		
				String suggestion = owner.getString(R.string.synchronize_password_incorrect);
				
				if (!TextUtils.isEmpty(hint)) {
					suggestion = String.format("%s\n\n%s %s", suggestion,
							owner.getString(R.string.password_hint_colon), hint);
				}
				InfoDialog infoDialog = InfoDialog.newMessageInstance(suggestion);
				infoDialog.setTargetFragment(owner, 0); // Make it the callback target
				infoDialog.show(owner.getFragmentManager(), "info");
			} else if (error instanceof UnsupportedVersionException) {
				// Remote repository requires a different application version
				owner.getDialog().hide();
				InfoDialog infoDialog = InfoDialog.newMessageInstance(owner.getString(R.string.synchronize_version_mismatch,
						owner.getString(R.string.app_name)));
				infoDialog.setTargetFragment(owner, 0); // Make it the callback target
				infoDialog.show(owner.getFragmentManager(), "info");
			} else {
				// Other exception: show message and we are done
				Logger.logDebug(error.getClass().getName());				
                String msg;
                
                // An IOException with no network available is reported as missing connectivity
                // instead of its raw message.
                if (error instanceof IOException && !NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
                	msg = owner.getString(R.string.network_not_available);
                } else if (error.getClass().getName().indexOf("googleapis") != -1) {
                	msg = owner.getString(R.string.google_drive_error);
                } else {
                	// getMessage may be null, and String.format then prints "null".
                	msg = error.getMessage();
                }
                
                msg = String.format("%s\n\n%s", owner.getString(R.string.synchronization_failed), msg);
                
				Toast.makeText(fragment.getActivity(), msg,
						Toast.LENGTH_LONG).show();
				fragment.finishSync();
			}
		}
		// When cancelled, Cancel method performs cleanup on success
	}

	/**
	 * Only the last error reported by the client is kept.
	 */
	@Override
	public void onError(Exception error) {
		// Keep the exception so that the result handler can report it
		this.error = error;
		error.printStackTrace();
		Logger.logError(error.toString());		
	}

	/**
	 * Called from the Cancel button. After cancel(true), onPostExecute never runs, so both
	 * branches below close the dialog themselves.
	 */
	public void cancelSync() {	
		client.cancel();
		cancel(true);
		
		// Cleanup must be performed on cancel when succeeded (otherwise skipped)
		if (client.isSucceeded())	
			onSyncSuccess();
		else
			onSyncCancelled();
	}
	
}
