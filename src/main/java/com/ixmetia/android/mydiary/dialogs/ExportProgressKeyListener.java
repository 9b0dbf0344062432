/*
 * Key listener for the export progress dialog that consumes every key event, so Back cannot close
 * the dialog while the export runs.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExportProgressKeyListener implements DialogInterface.OnKeyListener {

	final ExportProgressDialog owner;

	ExportProgressKeyListener(ExportProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
