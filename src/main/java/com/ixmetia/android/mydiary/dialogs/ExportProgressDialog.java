/*
 * Shows a non-cancelable horizontal progress dialog and runs ExportNotesTask, which copies the
 * diary entries to another app. onAttach publishes the instance in the static current field and
 * caches app and activity. onCreate starts the task only on first creation. The task then updates,
 * and finally dismisses, the dialog through current. When the host is ExportToMyNotesActivity,
 * dismissal finishes that activity.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.controller.ExportToMyNotesActivity;

/**
 * Export diary entries to MyNotes application.
 */
public class ExportProgressDialog extends DialogFragment {

	/**
	 * Shared with ExportNotesTask; it points to the attached instance and is null while detached.
	 */
	static ExportProgressDialog current;

	private MyDiaryApp app;

	private Activity activity;

	private ExportNotesTask exportTask;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		current = this;
		// onAttach runs before onCreate, so app is already set when onCreate hands it to the task.
		app = (MyDiaryApp) activity.getApplication();
		this.activity = activity;
	}

	@Override
	public void onDetach() {
		current = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);

		// A restored fragment skips this, so recreation does not start a second export; the
		// running task reaches the new instance through current.
		if (savedInstanceState == null) {
			exportTask = new ExportNotesTask(this, app);
			exportTask.execute();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.exporting));
		dialog.setIndeterminate(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The maximum is the entry count. For example, with 3 entries the task's last progress
		// value, 3, fills the bar.
		dialog.setMax((int) app.getRepository().countEntries());
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new ExportProgressKeyListener(this));

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (activity != null && activity instanceof ExportToMyNotesActivity) {
			activity.finish();
		} else {
			super.onDismiss(dialog);
		}
	}

	/**
	 * support-v4 r7's DialogFragment has no dismissAllowingStateLoss. Closing the dialog reaches
	 * onDismiss, where r7 removes the fragment with commitAllowingStateLoss.
	 */
	public void dismissAllowingStateLoss() {
		// Closing the dialog is enough because it leads to onDismiss, which either finishes the
		// export activity or removes the fragment.
		if (getDialog() != null)
			getDialog().dismiss();
	}
}
