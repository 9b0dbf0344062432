/*
 * Shows a spinner while a SendEmailTask sends a recovery code by e-mail, then replaces itself with
 * an info dialog that reports success or failure. The task and the attached dialog are kept in
 * static fields, so a fragment recreated after a configuration change reaches the same task, and
 * the task reports to whichever instance is attached. A result that arrives while the fragment is
 * paused is not shown then; onResume reads it from the finished task instead. Cancel stays
 * disabled for 20 seconds after each start.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.util.AppSettings;

public class SendEmailDialog extends DialogFragment {

	private Handler handler;
	private Runnable timeoutRunnable = new SendEmailTimeoutRunnable(this);
	private SendEmailResultListener listener;
	/**
	 * Set between onPause and onResume; SendEmailTask checks it before calling showResult.
	 */
	private boolean paused;
	private MyDiaryApp app;
	static SendEmailTask sendTask;
	static SendEmailDialog instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCancelable(false);

		// Only a fresh fragment starts a task; a restored one keeps using the static sendTask.
		if (savedInstanceState == null) {
			sendTask = new SendEmailTask(this, app);
			sendTask.execute();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Enable the Cancel button after a delay
		this.handler = new Handler();
		// After 20000 ms the runnable enables Cancel; onStop removes it, so each start restarts
		// the full wait.
		this.handler.postDelayed(timeoutRunnable, 20000);
	}

	@Override
	public void onStop() {
		super.onStop();

		if (handler != null)
			handler.removeCallbacks(this.timeoutRunnable);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		instance = this;
		app = (MyDiaryApp) activity.getApplication();
		if (getTargetFragment() != null
				&& getTargetFragment() instanceof SendEmailResultListener)
			listener = (SendEmailResultListener) getTargetFragment();
	}

	@Override
	public void onDetach() {
		instance = null;
		super.onDetach();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		if (listener != null)
			listener.onDismissed();
	}

	@Override
	public void onPause() {
		super.onPause();

		this.paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		this.paused = false;

		// Catches a result delivered while paused. With no task recorded there is nothing to wait
		// for, so the dialog closes.
		if (sendTask != null
				&& sendTask.getStatus().equals(AsyncTask.Status.FINISHED))
			this.showResult(sendTask.getResult());
		else if (sendTask == null)
			dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.sending_email));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		// just to create the button, actual handler will be set later
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(android.R.string.cancel),
				(DialogInterface.OnClickListener) null);
		dialog.setOnShowListener(new SendEmailShowListener(this, dialog));
		dialog.setOnKeyListener(new SendEmailKeyListener(this));
		return dialog;
	}

	public void showResult(boolean succeeded) {
		if (succeeded) {
			// The send time is recorded only on success.
			AppSettings.setOneTimeCodeSendTime(System.currentTimeMillis());
			InfoDialog
					.newTitledInstance(
							"",
							getString(R.string.email_send_success)
									+ "\n\n"
									+ getString(R.string.email_check_spam_folder))
					.show(getFragmentManager(), "info");
		} else {
			InfoDialog
					.newTitledInstance(
							getString(R.string.failure),
							getString(R.string.email_send_failed)
									+ " "
									+ getString(R.string.try_again_later))
					.show(getFragmentManager(), "info");
		}

		this.dismiss();
	}

	public boolean isPaused() {
		return paused;
	}

	public static SendEmailDialog newInstance() {
		SendEmailDialog dialog = new SendEmailDialog();
		return dialog;
	}
}
