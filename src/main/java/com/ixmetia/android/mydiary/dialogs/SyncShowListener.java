/*
 * Attaches SyncCancelListener to the Cancel button once it exists after show, so clicks run that
 * listener instead of closing the dialog; the button stays enabled.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class SyncShowListener implements DialogInterface.OnShowListener {

		final SyncDialog owner;
		final ProgressDialog dialog;
		
		SyncShowListener(SyncDialog owner, ProgressDialog dialog) {
			this.owner = owner;
			this.dialog = dialog;
		}
		
		@Override
		public void onShow(DialogInterface dlg) {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new SyncCancelListener(this));
			
		}

	}
