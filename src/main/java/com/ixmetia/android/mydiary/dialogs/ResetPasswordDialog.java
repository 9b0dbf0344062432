/*
 * Runs a two-step password recovery dialog: the user requests a one-time code by email, then
 * enters it and confirms. setupViews wires the send button and the info texts. sendResetCode
 * checks the hourly limit and the network before opening SendEmailDialog with this fragment as its
 * target. The show listener installs a reset handler that validates the code and starts
 * ResetPasswordTask. The static current field and the saved resetInProgress flag keep the task and
 * the reset button consistent after recreation, and a ResetDialogCallback host learns of
 * dismissal.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmetia.android.common.NetworkUtils;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.util.AppSettings;

/**
 * Provides functionality to reset forgotten password
 */
public class ResetPasswordDialog extends DialogFragment implements SendEmailResultListener {

	/**
	 * Set in onAttach and cleared in onDetach, so ResetPasswordTask reaches the attached instance
	 * after re-creation. It is null while detached.
	 */
	static ResetPasswordDialog current;

	private ResetDialogCallback callback;

	/**
	 * Becomes true when a valid code starts the task. It is saved and restored, so onShow keeps
	 * the reset button disabled after recreation.
	 */
	boolean resetInProgress = false;

	private void setupViews(View view) {
		TextView tvStep1Info = (TextView) view.findViewById(R.id.tvStep1Info);
		TextView tvStep2Info = (TextView) view.findViewById(R.id.tvStep2Info);

		Button btnSendCode = (Button) view.findViewById(R.id.btnSendCode);
		// The same hourly rule, canSendCode, decides the initial state here and later refreshes in
		// updateSendButton.
		btnSendCode.setEnabled(canSendCode());
		btnSendCode.setOnClickListener(new ResetSendClickListener(this));

		// Html.fromHtml renders &#8594; as an arrow between the instruction and the stored title.
		tvStep1Info.setText(Html.fromHtml(String.format("1. %s &#8594; %s",
				getString(R.string.send_one_time_code_to_email),
				DiaryStore.getRecoveryEmailAddress())));
		tvStep2Info.setText(String.format("2. %s", getString(R.string.enter_code_received)));
		
		// Below Honeycomb, the two info texts get an explicit color resource.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			tvStep1Info.setTextColor(getResources().getColor(R.color.no_holo_dialog_text));
			tvStep2Info.setTextColor(getResources().getColor(R.color.no_holo_dialog_text));
		}
	}
	
	private void updateSendButton(Dialog dialog) {
		if (dialog != null) {
			Button btnSendCode = (Button) dialog.findViewById(R.id.btnSendCode);
			if (btnSendCode != null) {
				btnSendCode.setEnabled(canSendCode());
			}
		}
	}

	@Override
	public void onDismissed() {
		updateSendButton(getDialog());
	}

	final void fixInfoMinLines(Dialog dialog) {
		// Keep the info text at its current line count
		TextView tvStep1Info = (TextView) dialog.findViewById(R.id.tvStep1Info);
		if (tvStep1Info != null) {
			tvStep1Info.setMinLines(tvStep1Info.getLineCount());
		}
	}

	private boolean canSendCode() {
		long currentTime = System.currentTimeMillis();
		long lastTime = AppSettings.getOneTimeCodeSendTime();

		// The difference must exceed one hour, 3,600,000 ms. For example, a send 30 minutes ago
		// gives 1,800,000, so the result is false. Math.abs also treats a stored time ahead of the
		// clock by its distance.
		return Math.abs(currentTime - lastTime) > 1000 * 3600;
	}

	private void showError(int errorId) {
		getCodeField().setError(getString(errorId));
		getCodeField().requestFocus();
	}
	
	final EditText getCodeField() {
		// Requires a live dialog; getDialog is null before onCreateDialog and after dismissal.
		return (EditText) getDialog().findViewById(R.id.etOneTimeCode);
	}

	private String getEnteredCode() {
		return getCodeField().getText().toString();
	}

	/**
	 * Checks run in order: empty input reports enter_code_received, and a mismatch with the stored
	 * code reports invalid_code. Each error is set on the code field, which also gets focus.
	 */
	final boolean validateCode() {
		if (TextUtils.isEmpty(getEnteredCode())) {
			showError(R.string.enter_code_received);
			return false;
		}

		if (!getEnteredCode().equals(DiaryStore.getRecoveryOneTimeCode())) {
			showError(R.string.invalid_code);
			return false;
		}

		return true;
	}

	final void sendResetCode() {
		// Within the hour, the user gets the failure dialog and no send is attempted.
		if (!canSendCode()) {
			InfoDialog dialog = InfoDialog.newTitledInstance(
					getString(R.string.failure),
					getString(R.string.email_send_failed));
			dialog.show(getActivity().getSupportFragmentManager(), "info");
		} else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			InfoDialog dialog = InfoDialog.newTitledInstance(
					getString(R.string.failure),
					getString(R.string.email_send_failed) + "\n\n"
							+ getString(R.string.network_not_available));
			dialog.show(getActivity().getSupportFragmentManager(), "info");
		} else {
			Button btnSendCode = (Button) getDialog().findViewById(R.id.btnSendCode);
			// Disabled before SendEmailDialog opens so a second tap cannot start another send;
			// onDismissed later decides whether to re-enable it.
			btnSendCode.setEnabled(false);

			SendEmailDialog dialog = SendEmailDialog.newInstance();
			// Making this fragment the target lets SendEmailDialog deliver its result back to this
			// instance.
			dialog.setTargetFragment(this, 0);
			dialog.show(getActivity().getSupportFragmentManager(), "sendEmail");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		current = this;
		if (activity instanceof ResetDialogCallback) {
			callback = (ResetDialogCallback) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		current = null;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The host is notified after normal dismissal.
		if (callback != null) {
			callback.onResetDismissed();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The flag is restored before the views are built, so ResetShowListener reads the saved
		// value when the dialog shows.
		if (savedInstanceState != null) {
			resetInProgress = savedInstanceState.getBoolean("resetInProgress", false);
		}
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_reset_password, null);
		setupViews(view);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.forgot_password);
		builder.setView(view);
		// No listener is set here; ResetShowListener replaces the button's click handler after
		// show, so a tap validates instead of closing the dialog.
		builder.setPositiveButton(R.string.reset_password, null);
		builder.setNegativeButton(android.R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new ResetShowListener(this, dialog));

		return dialog;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("resetInProgress", resetInProgress);
	}

	public static ResetPasswordDialog newInstance() {
		return new ResetPasswordDialog();
	}
}
