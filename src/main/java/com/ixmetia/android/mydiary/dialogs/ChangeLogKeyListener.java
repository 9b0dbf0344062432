/*
 * Consumes only the Menu key for the change-log dialog by returning true; every other key returns
 * false and gets the dialog's default handling.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ChangeLogKeyListener implements DialogInterface.OnKeyListener {

		final ChangeLogDialog owner;
		
		ChangeLogKeyListener(ChangeLogDialog owner) {
			this.owner = owner;
		}
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// disable the menu key
			return keyCode == KeyEvent.KEYCODE_MENU;
		}

	}
