/*
 * Checks whether a separate notes app package is installed. If its versionCode is at least 7, asks
 * to confirm an export; otherwise shows a download dialog that is told whether the package is
 * installed. Confirming shows ExportProgressDialog. Dismissing the confirmation finishes the
 * activity unless the export has started.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.dialogs.ConfirmDialogFragment;
import com.ixmetia.android.mydiary.dialogs.ConfirmDismissListener;
import com.ixmetia.android.mydiary.dialogs.ConfirmListener;
import com.ixmetia.android.mydiary.dialogs.ExportProgressDialog;
import com.ixmetia.android.mydiary.dialogs.ExportToMyNotesDialogFragment;

public class ExportToMyNotesActivity extends BaseFragmentActivity 
								implements ConfirmListener, ConfirmDismissListener {

    /**
     * Set on confirm, so the later dismissal of the confirmation does not close the activity under
     * the progress dialog.
     */
    private boolean exportStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dialogs are created only on first launch; after recreation the fragment manager restores
        // them.
        if (savedInstanceState == null) {
            boolean installed = false;
            int versionCode = 0;

            try {
                // NameNotFoundException leaves installed false and versionCode 0.
                PackageInfo packageInfo = getPackageManager().getPackageInfo("net.kreosoft.android.mynotes", 0);
                installed = true;
                versionCode = packageInfo.versionCode;

            }
            catch (PackageManager.NameNotFoundException e) {

            }

            // For example, an installed package with versionCode 6 gets the download dialog with
            // installed set to true.
            if (installed && versionCode >= 7) {
                ConfirmDialogFragment.newInstanceWithMessage(R.string.export, getString(R.string.export_app_data_to_app, getString(R.string.my_notes_notepad)))
                        .show(getSupportFragmentManager(), "exportconfirm");
            }
            else {
                ExportToMyNotesDialogFragment.newInstance(installed).show(getSupportFragmentManager(), "download");
            }
        }
    }

    @Override
    public void onConfirm(ConfirmDialogFragment dialog) {
        exportStarted = true;
        DialogFragment exportFragment = new ExportProgressDialog();
        exportFragment.show(getSupportFragmentManager(), "export");
    }

    @Override
    public void onConfirmDismissed(ConfirmDialogFragment dialog) {
        if (!exportStarted) {
            finish();
        }
    }
}
