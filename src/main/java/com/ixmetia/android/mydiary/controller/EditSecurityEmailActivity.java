/*
 * Shows the recovery-email dialog on first creation and passes it the boolean "NewFeature" extra,
 * which is false when absent.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.Intent;
import android.os.Bundle;

import com.ixmetia.android.mydiary.dialogs.EditRecoveryEmailDialogFragment;

public class EditSecurityEmailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on recreation, when the dialog is restored from saved state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            EditRecoveryEmailDialogFragment.newInstance(intent.getBooleanExtra("NewFeature", false))
                    .show(getSupportFragmentManager(), "securityEmail");
        }
    }

}
