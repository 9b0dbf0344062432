package com.ixmetia.android.mydiary.controller;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final EntryListActivity2 activity;

	PopupDismissListener(EntryListActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// Drops the activity's reference to the popup once it closes, however it was dismissed.
		activity.entryListPopup = null;
	}
}
