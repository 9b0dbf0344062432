/*
 * Clears the activity's popup reference once the popup closes.
 */
package com.ixmetia.android.mydiary.controller;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final BaseEntryListActivity activity;

	PopupDismissListener(BaseEntryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// Callers can then treat null as no popup showing, and the closed popup is no longer
		// referenced.
		activity.entryListPopup = null;
	}
}
