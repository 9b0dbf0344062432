package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back is swallowed too, so the sync can only be stopped through Cancel, which runs the task's
 * cleanup.
 */
class SyncKeyListener implements DialogInterface.OnKeyListener {
		
		final SyncDialog owner;
		
		SyncKeyListener(SyncDialog owner) {
			this.owner = owner;
		}
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// consume all keys so that the user must use the Cancel button
			return true;			
		}

	}
