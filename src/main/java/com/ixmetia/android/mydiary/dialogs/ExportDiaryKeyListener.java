/*
 * Key listener for an export progress dialog that reports every key event as handled, so Back and
 * other keys never reach the dialog.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExportDiaryKeyListener implements DialogInterface.OnKeyListener {

	final ExportProgressFragment owner;

	ExportDiaryKeyListener(ExportProgressFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
