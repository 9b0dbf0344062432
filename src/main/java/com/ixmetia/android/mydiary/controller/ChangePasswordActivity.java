/*
 * Hosts the change-password dialog, shown under the tag "password" on first creation.
 */
package com.ixmetia.android.mydiary.controller;

import android.os.Bundle;

import com.ixmetia.android.mydiary.dialogs.ChangePasswordDialogFragment;

public class ChangePasswordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With saved state the fragment manager restores the dialog, so it is not added again.
        if (savedInstanceState == null) {
            ChangePasswordDialogFragment fragment = new ChangePasswordDialogFragment();
            fragment.show(getSupportFragmentManager(), "password");
        }
    }

}
