/*
 * Forwards the OK click to the owning InfoDialog's callback, passing that dialog along. When no
 * callback was found, the click does nothing beyond the dialog's own closing.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;

class InfoOkClickListener implements DialogInterface.OnClickListener {

	final InfoDialog owner;

	InfoOkClickListener(InfoDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.callback != null) {
			owner.callback.onInfoOk(owner);
		}
	}
}
