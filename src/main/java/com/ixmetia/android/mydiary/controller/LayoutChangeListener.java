/*
 * Resizes the editor's content field whenever its view tree lays out again.
 */
package com.ixmetia.android.mydiary.controller;

import android.view.ViewTreeObserver;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final EditEntryActivity activity;

	LayoutChangeListener(EditEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Global layout also fires on events such as rotation or the keyboard opening, not only on
		// text changes.
		activity.resizeContentField();
	}
}
