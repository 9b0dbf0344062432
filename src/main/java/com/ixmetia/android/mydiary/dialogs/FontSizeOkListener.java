/*
 * Handles OK in the font size dialog: converts the bar's current level to a percentage, stores it
 * through AppSettings, then notifies the app's event dispatcher.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;

import com.ixmetia.android.mydiary.util.AppSettings;

class FontSizeOkListener implements DialogInterface.OnClickListener {

	final FontSizeDialog owner;

	FontSizeOkListener(FontSizeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppSettings
				.setViewEntryFontSizePerc(owner.levelToPercent(owner.getSizeBar().getProgress()));

		// Notify the app about the changed font size
		owner.app.getEventDispatcher().notifyListeners(this, 8);
	}

}
