/*
 * Shows one of two messages, not installed or version too old, both formatted with the
 * my_diary_memoir name, plus a download button handled by ExportToMyDiaryClickListener. When
 * ExportToMyDiaryActivity hosts it, closing the dialog also finishes that activity.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.controller.ExportToMyDiaryActivity;

public class ExportToMyDiaryDialogFragment extends DialogFragment {
	
	/**
	 * The framework calls this empty public constructor when it re-creates the fragment; the flag
	 * comes back through the arguments.
	 */
	public ExportToMyDiaryDialogFragment() {

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A missing flag defaults to false, which selects the not-installed message.
		boolean myDiaryInstalled = getArguments().getBoolean("myDiaryInstalled", false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.export_to_app, getString(R.string.my_diary_memoir)));
		if (myDiaryInstalled) {
			builder.setMessage(getString(R.string.app_version_too_old, getString(R.string.my_diary_memoir)));
		}
		else {
			builder.setMessage(getString(R.string.app_not_installed, getString(R.string.my_diary_memoir)));
		}
		
		builder.setPositiveButton(R.string.download_from_goolge_play, new ExportToMyDiaryClickListener(this));
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
	
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (getActivity() instanceof ExportToMyDiaryActivity) {
			getActivity().finish();
		}
		else {
			super.onDismiss(dialogInterface);
		}
	}

	public static ExportToMyDiaryDialogFragment newInstance(boolean myDiaryInstalled) {
		ExportToMyDiaryDialogFragment fragment = new ExportToMyDiaryDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putBoolean("myDiaryInstalled", myDiaryInstalled);
		fragment.setArguments(arguments);
		
		return fragment;
	}	
}
