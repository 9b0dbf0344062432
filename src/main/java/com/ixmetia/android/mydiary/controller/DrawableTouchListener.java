package com.ixmetia.android.mydiary.controller;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * A touch at or right of the drawable's left edge (editText width minus drawable width, in the
 * field's own coordinates) calls activity.showForgotPasswordHint on release. Other touches are
 * passed on as clicks.
 */
class DrawableTouchListener implements View.OnTouchListener {
	final Drawable drawable;
	final EditText editText;
	
	final LoginActivity activity;
	
	DrawableTouchListener(LoginActivity activity, Drawable drawable, EditText editText) {
		this.activity = activity;
		this.drawable = drawable;
		this.editText = editText;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(drawable != null && event.getX() >= (editText.getWidth() - drawable.getBounds().width())) {
			if(event.getAction() == MotionEvent.ACTION_UP)
				activity.showForgotPasswordHint(event);
		} else {
			return view.performClick();
		}
		return true;
	}
}
