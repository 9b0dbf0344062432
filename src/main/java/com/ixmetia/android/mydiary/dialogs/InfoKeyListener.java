/*
 * Key listener for InfoDialog that reports every key as handled, so Back never closes the dialog
 * and OK stays the only exit.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class InfoKeyListener implements DialogInterface.OnKeyListener {

	final InfoDialog owner;

	InfoKeyListener(InfoDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
