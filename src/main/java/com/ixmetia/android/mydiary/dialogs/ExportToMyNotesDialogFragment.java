/*
 * Shows one of two messages, not installed or version too old, both formatted with the
 * my_notes_notepad name, plus a download button handled by ExportToMyNotesClickListener. When
 * ExportToMyNotesActivity hosts it, closing the dialog also finishes that activity.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.controller.ExportToMyNotesActivity;

public class ExportToMyNotesDialogFragment extends DialogFragment {
	/**
	 * The framework calls this empty public constructor when it re-creates the fragment; the flag
	 * comes back through the arguments.
	 */
	public ExportToMyNotesDialogFragment()
	{
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A missing flag defaults to false, which selects the not-installed message.
		boolean myNotesInstalled = getArguments().getBoolean("myNotesInstalled", false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.export_to_app, getString(R.string.my_notes_notepad)));
		if (myNotesInstalled)
			builder.setMessage(getString(R.string.app_version_too_old, getString(R.string.my_notes_notepad)));
		else
			builder.setMessage(getString(R.string.app_not_installed, getString(R.string.my_notes_notepad)));
		builder.setPositiveButton(R.string.download_from_goolge_play, new ExportToMyNotesClickListener(this));
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
	
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (getActivity() instanceof ExportToMyNotesActivity)
			getActivity().finish();
		else
			super.onDismiss(dialogInterface);
	}

	public static ExportToMyNotesDialogFragment newInstance(boolean myNotesInstalled) {
        ExportToMyNotesDialogFragment fragment = new ExportToMyNotesDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("myNotesInstalled", myNotesInstalled);
        fragment.setArguments(arguments);
        return fragment;
	}
}
