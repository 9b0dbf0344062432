/*
 * Edits the recovery email address in an AlertDialog whose OK button RecoveryEmailShowListener
 * rewires, so RecoveryEmailClickListener can validate, save and dismiss while an invalid address
 * keeps the dialog open. In new-feature mode the buttons read Set and Not now, OK starts disabled,
 * and RecoveryEmailTextWatcher enables it only while the field has text. Saving stores the
 * address, adjusts the recovery password and sends event code 7.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmetia.android.common.EmailValidator;
import com.ixmetia.android.common.KeyboardHelper;
import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.controller.EditSecurityEmailActivity;
import com.ixmetia.android.mydiary.crypto.DiaryStore;

public class EditRecoveryEmailDialogFragment extends DialogFragment {
	private MyDiaryApp app;

	/**
	 * The text watcher is attached only in new-feature mode; the pre-Honeycomb branch recolors the
	 * optional info text as the change-password dialog does.
	 */
	private void setupView(View view) {
		if (isNewFeature())
		{
			findEmailField(view).addTextChangedListener(new RecoveryEmailTextWatcher(this));
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			TextView tvInfo = (TextView) view.findViewById(R.id.tvEmailAddressInfo);
			if (tvInfo!=null)
				tvInfo.setTextColor(getResources().getColor(R.color.no_holo_dialog_text));
		}	
	}
	
	/**
	 * Reads the NewFeature argument set by newInstance.
	 */
	final boolean isNewFeature() {
		return getArguments().getBoolean("NewFeature");
	}
	
	private void showEmailError(int messageId) {		
		getEmailField().setError(getString(messageId));
		getEmailField().requestFocus();
	}
	
	private EditText findEmailField(Dialog dialog) {
		return ((EditText)dialog.findViewById(R.id.edEmailAddress));
	}

	private EditText findEmailField(View view) {
		return ((EditText)view.findViewById(R.id.edEmailAddress));
	}

	private EditText getEmailField() {
		return findEmailField(getDialog());
	}
	
	private String getEmailText() {
		return getEmailField().getText().toString().trim();
	}
	
	/**
	 * An empty field after trimming counts as valid and means no recovery email. Only non-empty
	 * text must pass EmailValidator, and a failure shows the error and focuses the field.
	 */
	final boolean isEmailValid() {
		boolean isValid = true;
		if (!TextUtils.isEmpty(getEmailText()) && !EmailValidator.isValid(getEmailText())) {
			showEmailError(R.string.invalid_email_address);
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Both stored values change together: a non-empty email stores the current name through
	 * setRecoveryPassword, an empty one stores "".
	 */
	final void saveEmail() {
		String email = getEmailText();
		DiaryStore.setRecoveryEmailAddress(email);
		if (!TextUtils.isEmpty(email))
			DiaryStore.setRecoveryPassword(DiaryStore.getCurrentPassword());
		else
			DiaryStore.setRecoveryPassword("");
		app.getEventDispatcher().notifyListeners(this, 7);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.app = (MyDiaryApp)activity.getApplication();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_edit_recovery_email, null);
		
		// Prefills only on first creation, so a restored field keeps its text; KeyboardHelper
		// writes the stored address.
		if (savedInstanceState == null)
		{
			KeyboardHelper.setText(findEmailField(view), DiaryStore.getRecoveryEmailAddress());
		}
		
		// setupView runs after the prefill, so the watcher is not yet attached when the stored
		// address is written in.
		setupView(view);		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.security_email_address);
		builder.setView(view);
		if (isNewFeature()) {
			builder.setPositiveButton(R.string.set, null);
			builder.setNegativeButton(R.string.not_now, null);
		}
		else {
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setNegativeButton(android.R.string.cancel, null);	
		}
		
		AlertDialog dialog = builder.create();		
		// The listener receives the dialog itself rather than looking it up through the fragment.
		dialog.setOnShowListener(new RecoveryEmailShowListener(this, dialog));
		
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// When hosted by EditSecurityEmailActivity, dismissing finishes that activity instead of
		// running the base dismissal.
		if (getActivity() instanceof EditSecurityEmailActivity) {
			getActivity().finish();
		}
		else {
			super.onDismiss(dialogInterface);
		}
	}

	public static EditRecoveryEmailDialogFragment newInstance(boolean isNewFeature) {       
		EditRecoveryEmailDialogFragment fragment = new EditRecoveryEmailDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putBoolean("NewFeature", isNewFeature);
		fragment.setArguments(arguments);
		return fragment;
	}	
}
