/*
 * Consumes every key, Back included, by returning true, so together with setCancelable(false) the
 * change-password progress dialog can't be closed from the keyboard.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

	class ChangePasswordKeyListener implements DialogInterface.OnKeyListener {
		
		final ChangePasswordDialog owner;
		
		ChangePasswordKeyListener(ChangePasswordDialog owner) {
			this.owner = owner;
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// disables all exit attempts
			return true;
		}
		
	}
