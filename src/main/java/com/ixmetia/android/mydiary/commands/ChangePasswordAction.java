/*
 * Opens the password change UI in the form the host supports: a dialog fragment on a
 * FragmentActivity, or a separate activity otherwise.
 */
package com.ixmetia.android.mydiary.commands;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ixmetia.android.mydiary.controller.ChangePasswordActivity;
import com.ixmetia.android.mydiary.dialogs.ChangePasswordDialogFragment;

public class ChangePasswordAction extends BaseAction {

    public ChangePasswordAction(Activity activity) {
        super(activity);
    }

    public boolean changePassword() {
        if (activity instanceof FragmentActivity) {
            ChangePasswordDialogFragment dialog = ChangePasswordDialogFragment.newInstance();
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "password");
        } else {
            Intent intent = new Intent(activity, ChangePasswordActivity.class);
            activity.startActivity(intent);
        }
        // Returns true in both branches, since the UI is only started here and its outcome is not
        // awaited.
        return true;
    }

}
