/*
 * Shows a non-cancelable message dialog with one OK button and reports the click to a callback.
 * onAttach picks the callback, checking the target fragment first and the activity second. The
 * factories store the title and message in the arguments, and onCreateDialog reads them back. The
 * OK listener calls onInfoOk, and the key listener swallows keys, so OK is the only way to close
 * the dialog.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixmetia.android.mydiary.R;

/**
 * Provides common functionality for information dialog.
 */
public class InfoDialog extends DialogFragment {

	/**
	 * Stays null when neither the target fragment nor the activity implements InfoDialogCallback;
	 * OK then only closes the dialog.
	 */
	InfoDialogCallback callback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A target fragment takes precedence over the activity.
		if (getTargetFragment() != null && getTargetFragment() instanceof InfoDialogCallback) {
			callback = (InfoDialogCallback) getTargetFragment();
		} else if (activity instanceof InfoDialogCallback) {
			callback = (InfoDialogCallback) activity;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("title");
		// newMessageInstance stores no title, so the generic information string is used.
		if (title == null) {
			title = getString(R.string.information);
		}
		// Neither factory stores messageId, so getInt returns 0 and the text message is shown; for
		// example, newMessageInstance("Saved") displays "Saved".
		int messageId = getArguments().getInt("messageId");
		String message = getArguments().getString("message");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setCancelable(false);
		if (messageId != 0) {
			builder.setMessage(messageId);
		} else {
			builder.setMessage(message);
		}
		builder.setPositiveButton(android.R.string.ok, new InfoOkClickListener(this));
		builder.setOnKeyListener(new InfoKeyListener(this));

		return builder.create();
	}

	public static InfoDialog newMessageInstance(String message) {
		InfoDialog f = new InfoDialog();

		Bundle args = new Bundle();
		args.putString("message", message);
		f.setArguments(args);

		return f;
	}

	public static InfoDialog newTitledInstance(String title, String message) {
		InfoDialog f = new InfoDialog();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		f.setArguments(args);

		return f;
	}
}
