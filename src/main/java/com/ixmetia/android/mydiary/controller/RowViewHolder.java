package com.ixmetia.android.mydiary.controller;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Views of one entry row; DateWidthMeasurer sets the width of timeView.
 */
class RowViewHolder {
	FrameLayout item;
	FrameLayout selector;
	TextView dayTime;
	TextView timeView;
	TextView content;
	
	final EntryViewHelper owner;
	
	RowViewHolder(EntryViewHelper owner) {
		this.owner = owner;
	}
}
