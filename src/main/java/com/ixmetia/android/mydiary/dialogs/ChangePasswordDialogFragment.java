/*
 * Creates a diary password, or changes or removes the existing one, taking layout and title from
 * whether DiaryStore has a password. Once the dialog shows, ChangePasswordShowListener replaces
 * the OK handler, so ChangePasswordSubmitListener can run validate and then submit while errors
 * keep the dialog open. submit either asks for removal confirmation through a
 * ConfirmDialogFragment that calls back onConfirm, or goes straight to savePassword. savePassword
 * hands the new password to a ChangePasswordDialog, stores the recovery email and dismisses this
 * dialog.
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
import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.controller.ChangePasswordActivity;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.util.AppSettings;

public class ChangePasswordDialogFragment extends DialogFragment implements ConfirmListener {
	private MyDiaryApp app;
    private PasswordDialogDismissListener dismissListener;
    /**
     * Package-visible so ChangePasswordShowListener can reach the OK button; set in
     * onCreateDialog, and every field lookup below reads views through it.
     */
    AlertDialog dialog;

    /**
     * Below Honeycomb (API 11) recolors the optional info text with no_holo_dialog_text; on later
     * versions, or when the view is absent, nothing changes.
     */
    private void tintInfoText(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			TextView tvInfo = (TextView) view.findViewById(R.id.tvEmailAddressInfo);
			if (tvInfo != null) {
				tvInfo.setTextColor(getResources().getColor(R.color.no_holo_dialog_text));
			}
		}	
    }
    
    private boolean isCreatingPassword() {
        return DiaryStore.hasNoPassword();
    }
    
    private boolean hasPassword() {
        return !isCreatingPassword();
    }
    
    private String getFieldText(int id) {
        return ((EditText)dialog.findViewById(id)).getText().toString();
    }
    
    /**
     * Shows the formatted message as the field's error, with objects filling its placeholders,
     * optionally empties the field, and moves focus to it.
     */
    private void showFieldError(int fieldId, int messageId, boolean clearField, Object... objects) {
        EditText field = ((EditText)dialog.findViewById(fieldId));
        field.setError(getString(messageId, objects));
        if (clearField) {
            field.setText("");
        }
        field.requestFocus();
    }
    
    private EditText getEmailField() {
    	return ((EditText)dialog.findViewById(R.id.edEmailAddress));
    }

	private EditText getEmailField(View view) {
		return ((EditText)view.findViewById(R.id.edEmailAddress));
	}
	
	private String getEmailText() {
		return getEmailField().getText().toString().trim();
	}
    
    /**
     * Checks run in a fixed order and stop at the first failure, so only one error shows at a
     * time. Example in change mode: a correct current password with new "abc" fails the length
     * rule (3 < 4) and clears both new fields. An empty new password with an empty confirmation
     * passes every check, and submit treats that as removal. The email is checked only when its
     * trimmed text is non-empty.
     */
    final boolean validate() {
        boolean isValid = true;
        if (isCreatingPassword() && TextUtils.isEmpty(getFieldText(R.id.password))) {
            showFieldError(R.id.password, R.string.password_empty, true);
			isValid = false;
        }
        else if (hasPassword() && !DiaryStore.matchesPassword(getFieldText(R.id.current_password))) {
            showFieldError(R.id.current_password, R.string.incorrect_current_password, true);
            isValid = false;
        }
        else if (!TextUtils.isEmpty(getFieldText(R.id.password)) &&
                getFieldText(R.id.password).length() < 4) {
            showFieldError(R.id.password, R.string.password_too_short, true, 4);
            ((EditText)dialog.findViewById(R.id.confirm_password)).setText("");
            isValid = false;
        }
        else if (!getFieldText(R.id.password).equals(getFieldText(R.id.confirm_password))) {
            showFieldError(R.id.password, R.string.passwords_not_match, true);
            ((EditText)dialog.findViewById(R.id.confirm_password)).setText("");
            isValid = false;
        }
        else if (!TextUtils.isEmpty(getFieldText(R.id.password)) &&
                getFieldText(R.id.password).equals(getFieldText(R.id.hint))) {
            showFieldError(R.id.hint, R.string.password_hint_same_as_password, false);
            isValid = false;
        }
		else if (!TextUtils.isEmpty(getEmailText()) && !EmailValidator.isValid(getEmailText())) {
            showFieldError(R.id.edEmailAddress, R.string.invalid_email_address, false);
			isValid = false;
        }

        return isValid;
    }

    /**
     * Unlike getFieldText, copes with a layout that has no current_password view by returning an
     * empty string.
     */
    private String getCurrentPasswordText() {
        EditText currentPassword = (EditText)dialog.findViewById(R.id.current_password);
        return currentPassword != null ?
                currentPassword.getText().toString() : "";
    }
    
    /**
     * Runs only after validate passed. With an existing password and an empty new one, removal is
     * confirmed first: the ConfirmDialogFragment gets this fragment as target, so its onAttach
     * picks it as ConfirmListener, and onConfirm then saves an empty password and hint.
     */
    final void submit() {
        if (hasPassword() && TextUtils.isEmpty(getFieldText(R.id.password))) {
            ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstanceWithMessageId(R.string.delete, R.string.delete_password_confirm);
            fragment.setTargetFragment(this, 0);
            fragment.show(getFragmentManager(), "delete");
        }
        else {                
            savePassword(getCurrentPasswordText(), getFieldText(R.id.password), getFieldText(R.id.hint));
        }
    }

	/**
	 * The ChangePasswordDialog is shown through the activity's fragment manager before this
	 * fragment dismisses itself; then the recovery email is saved and the email-learned setting is
	 * turned on.
	 */
	private void savePassword(String currentPassword, String newPassword, String hint) {
        ChangePasswordDialog.newInstance(newPassword, hint)
				.show(getActivity().getSupportFragmentManager(), "update_password");
		saveRecoveryEmail();
		AppSettings.setSecurityEmailLearned(true);
		dismiss();
	}

	private void saveRecoveryEmail() {
		// Stores the trimmed email text through setRecoveryEmailAddress. Empty text is stored as it is.
		DiaryStore.setRecoveryEmailAddress(getEmailText());
		app.getEventDispatcher().notifyListeners(this, 7);
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.app = (MyDiaryApp)activity.getApplication();
        if (activity instanceof PasswordDialogDismissListener) {
            this.dismissListener = (PasswordDialogDismissListener)activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(hasPassword()
                ? R.layout.fragment_change_password : R.layout.fragment_create_password, null);

		// Prefills only on first creation, so after re-creation the field keeps its restored text
		// instead of being overwritten with the stored address.
		if (savedInstanceState == null)
		{
			getEmailField(view).setText(DiaryStore.getRecoveryEmailAddress());
		}
		tintInfoText(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (hasPassword()) {
            builder.setTitle(R.string.change_password);
        }
        else {
            builder.setTitle(R.string.create_password);
        }
        builder.setView(view);
        // Both buttons get null listeners here. The OK handler is installed later by
        // ChangePasswordShowListener so that a failed validation does not close the dialog, which
        // a listener set through the builder would do.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, null);
        dialog = builder.create();
        dialog.setOnShowListener(new ChangePasswordShowListener(this));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // When hosted by ChangePasswordActivity, dismissing finishes that activity, and neither
        // super.onDismiss nor the dismiss listener runs; other hosts get the normal dismissal
        // followed by onDismissed.
        if (getActivity() instanceof ChangePasswordActivity) {
            getActivity().finish();
        }
        else {
            super.onDismiss(dialogInterface);
            if (dismissListener != null) {
                dismissListener.onDismissed();
            }
        }
    }
    
    @Override
    public void onConfirm(ConfirmDialogFragment fragment) {
		savePassword(getCurrentPasswordText(), "", "");
    }

    public static ChangePasswordDialogFragment newInstance() {       
        ChangePasswordDialogFragment fragment = new ChangePasswordDialogFragment();
        return fragment;
    }
}
