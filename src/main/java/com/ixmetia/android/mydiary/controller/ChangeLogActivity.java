/*
 * Shows the change-log dialog and passes it the int "Title" extra read from the launching intent.
 */
package com.ixmetia.android.mydiary.controller;

import android.os.Bundle;

import com.ixmetia.android.mydiary.dialogs.ChangeLogDialog;

public class ChangeLogActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on recreation, because the fragment manager restores the dialog that is already
        // shown.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            int title = extras.getInt("Title");
            ChangeLogDialog.newInstance(title).show(getSupportFragmentManager(), "changelog");
        }
    }
    
}
