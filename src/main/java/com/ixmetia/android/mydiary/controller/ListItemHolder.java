/*
 * Holds the icon, title, count and container views of one list item; fitTitleText measures these.
 */
package com.ixmetia.android.mydiary.controller;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ListItemHolder {
	ImageView icon;
	TextView titleView;
	TextView countView;
	LinearLayout container;
	
	final EntryViewHelper owner;
	
	ListItemHolder(EntryViewHelper owner) {
		this.owner = owner;
	}
}
