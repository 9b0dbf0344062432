/*
 * Feeds a flat list of diary entries to a list view, with rows built from the entry list item
 * layout. All row binding is handed to a helper that also holds the selected-id set and the
 * months-with-entries flags.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.HashSet;
import java.util.List;

public class EntryArrayAdapter extends ArrayAdapter<DiaryEntry> {
	
	private EntryViewHelper viewHelper;
	
	public EntryArrayAdapter(Context context, List<DiaryEntry> entries, HashSet<Long> selectedIds) {
		super(context, R.layout.entry_list_item, entries);
		this.viewHelper = new EntryViewHelper(getContext(), selectedIds);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiaryEntry item = getItem(position);
		// Only the final row gets this flag, and the helper then gives that row a bottom padding
		// equal to its top padding.
		boolean isLastItem = position == this.getCount() - 1;
		
		return viewHelper.getEntryView(convertView, parent, item, isLastItem);
	}
	
	/**
	 * Passes the months-with-entries flags on to the helper.
	 */
	public void setMonthsWithEntries(boolean[] monthsWithEntries) {
		viewHelper.setMonthsWithEntries(monthsWithEntries);
	}
}
