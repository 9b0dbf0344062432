package com.ixmetia.android.mydiary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.controller.SynchronizeActivity;

/**
 * Progress dialog that runs the sync. It is also the callback target for info dialogs shown on
 * password or version errors.
 */
public class SyncDialog extends DialogFragment implements InfoDialogCallback {

	SyncTask syncTask;

	/**
	 * Must equal the 1001 that SyncTask uses when starting the recovery activity.
	 */
	private final int requestCode = 1001;

	/**
	 * Creates the synchronization dialog and starts synchronization
	 * automatically
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCancelable(false);
		// Kept across a screen turn, so the running task reports to the dialog on the new screen.
		setRetainInstance(true);

		// Only a fresh creation starts a sync. A recreated dialog does not start another one.
		if (savedInstanceState == null) {
			syncTask = new SyncTask(this, this);
			syncTask.execute();
		}
	}

	/**
	 * Used to create the dialog with Cancel button.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.synchronization_in_progress));
		dialog.setIndeterminate(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Progress reported by SyncTask is on a 0 to 100 scale.
		dialog.setMax(100);
		dialog.setCancelable(false);
		// just to create the button, actual handler will be set later
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
		dialog.setOnShowListener(new SyncShowListener(this, dialog));
		dialog.setOnKeyListener(new SyncKeyListener(this));

		return dialog;
	}

	/**
	 * The old screen's dialog goes without its dismiss message, which would otherwise arrive late
	 * and remove the retained fragment.
	 */
	@Override
	public void onDestroyView() {
		if (getDialog() != null)
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	/**
	 * Receives the result of some user actions.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the recovery request is handled; other request codes are ignored.
		if (requestCode == this.requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// Recovery succeeded so restart synchronization
				syncTask = new SyncTask(this, this);
				syncTask.execute();
			} else {
				// User canceled
				Toast.makeText(getActivity(), R.string.synchronization_canceled,
						Toast.LENGTH_LONG).show();
				finishSync();
			}
		}
	}

	/**
	 * Invoked when the info dialog shown on a synchronization error is
	 * confirmed.
	 */
	@Override
	public void onInfoOk(InfoDialog source) {
		finishSync();
	}

	/**
	 * Finishes the synchronization activity or dismisses the dialog.
	 */
	public void finishSync() {
		// Inside SynchronizeActivity, the activity is finished instead of only dismissing the
		// dialog.
		if (getActivity() instanceof SynchronizeActivity) {
			getActivity().finish();
		} else {
			dismiss();
		}
	}
}
