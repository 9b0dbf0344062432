package com.ixmetia.android.mydiary.controller;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Views of one entry row; DateWidthMeasurer sets the width of dateView.
 */
class RowViewHolder {
	FrameLayout item;
	FrameLayout selector;
	TextView weekdayTimeView;
	TextView dateView;
	TextView content;
	
	final EntryViewHelper owner;
	
	RowViewHolder(EntryViewHelper owner) {
		this.owner = owner;
	}
}
