/*
 * Shows a non-cancelable horizontal progress dialog while a ChangePasswordTask runs; the task is
 * started once from onCreate with the password and hint passed as arguments. The static instance
 * field is set in onAttach and cleared in onDetach, so other classes in this package can reach the
 * currently attached fragment. The key listener swallows every key, so the dialog closes only when
 * code dismisses it. Closing it finishes a hosting ChangePasswordActivity, or else removes the
 * fragment.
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
import com.ixmetia.android.mydiary.controller.ChangePasswordActivity;

public class ChangePasswordDialog extends DialogFragment {

	private MyDiaryApp app;

	static ChangePasswordDialog instance;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		instance = this;
		// onAttach runs before onCreate, so app is already set when onCreate hands it to the task.
		app = (MyDiaryApp) activity.getApplication();
	}

	@Override
	public void onDetach() {
		instance = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCancelable(false);

		// A fragment restored from saved state skips this, so recreating it does not start a
		// second password change.
		if (savedInstanceState == null) {
			String newPass = getArguments().getString("NewPassword");
			String newPassHint = getArguments().getString("NewPasswordHint");

			ChangePasswordTask changePassTask = new ChangePasswordTask(this,
					app, newPass, newPassHint);
			changePassTask.execute();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {		
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.change_password_in_progress));
		dialog.setIndeterminate(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Progress is on a 0 to 100 scale.
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new ChangePasswordKeyListener(this));
		return dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
        if (getActivity() instanceof ChangePasswordActivity) {
            getActivity().finish();
        } else {
            super.onDismiss(dialog);
        }
	}

	/**
	 * support-v4 r7's DialogFragment has no dismissAllowingStateLoss. Closing the dialog reaches
	 * onDismiss, where r7 removes the fragment with commitAllowingStateLoss.
	 */
	public void dismissAllowingStateLoss() {
		if (getDialog() != null)
			getDialog().dismiss();
	}

	/**
	 * Creates a new instance of ChangePasswordDialog.
	 * 
	 * @param newPass
	 *            New password to set.
	 * @param newPassHint
	 *            New password hint to set.
	 * @return New instance of ChangePasswordDialog.
	 */
	public static ChangePasswordDialog newInstance(String newPass,
			String newPassHint) {
		ChangePasswordDialog frag = new ChangePasswordDialog();
		Bundle args = new Bundle();
		// These keys must match the ones onCreate reads back.
		args.putString("NewPassword", newPass);
		args.putString("NewPasswordHint", newPassHint);
		frag.setArguments(args);
		return frag;
	}
	
	public static ChangePasswordDialog newResetInstance(boolean isPassReset) {
		ChangePasswordDialog frag = new ChangePasswordDialog();
		Bundle args = new Bundle();
		args.putString("NewPassword", "");
		args.putString("NewPasswordHint", "");
		args.putBoolean("isPasswordReset", true);
		frag.setArguments(args);
		return frag;
	}

}
