/*
 * Supplies the rows of the group and sort popup: eight strings, two of which are headings that
 * cannot be clicked.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixmetia.android.mydiary.R;

class GroupSortAdapter extends ArrayAdapter<String> {
	final GroupSortPopup popup;
	private LayoutInflater inflater;

	private boolean isHeaderPosition(int position) {
		// Positions 0 and 5 are the group-by and sort-by headings in the array below;
		// GroupSortItemListener switches on the same positions, so both must change together.
		return position == 0 || position == 5;
	}

	public GroupSortAdapter(GroupSortPopup popup, Context context) {
		super(context, 0, new String[] {
				context.getString(R.string.group_by),
				context.getString(R.string.group_by_month_expand),
				context.getString(R.string.group_by_month_collapse),
				context.getString(R.string.group_by_week),
				context.getString(R.string.group_by_none),
				context.getString(R.string.sort_by),
				context.getString(R.string.date_created),
				context.getString(R.string.date_updated), });

		this.popup = popup;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list ask isEnabled for each row, which keeps heading rows unclickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeaderPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isHeaderPosition(position)) {
			// convertView is never reused, because headings and options use different layouts.
			view = inflater.inflate(R.layout.dropdown_category, parent, false);
			((TextView) view.findViewById(android.R.id.title))
					.setText(getItem(position));
		} else {
			view = inflater.inflate(
					R.layout.sherlock_spinner_dropdown_item, parent, false);
			((TextView) view).setTextSize(18);
			((TextView) view).setText(getItem(position));
		}

		return view;
	}
}
