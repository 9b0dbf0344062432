/*
 * On every layout pass, sets the view's font size from its current height: half the height in
 * portrait, a quarter otherwise. For example, a 120 px tall view gets 60 px text in portrait and
 * 30 px in landscape.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class TextSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final LoginActivity activity;
	final TextView textView;
	
	TextSizeLayoutListener(LoginActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public void onGlobalLayout() {
		float ratio = (float) (activity.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_PORTRAIT ? 2.0 : 4.0);
		float size = textView.getHeight() / ratio;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
