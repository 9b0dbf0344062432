package com.ixmetia.android.mydiary.controller;

import android.view.View;
import android.widget.AdapterView;

import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.ViewPeriod;

/**
 * Positions match the row order of GroupSortAdapter.
 */
class GroupSortItemListener implements AdapterView.OnItemClickListener {
	final BaseEntryListActivity activity;

	GroupSortItemListener(BaseEntryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup closes for every click, including one on a header position.
		activity.entryListPopup.dismiss();
		switch (position) {
		case 1: // Group by Month, Expand
			// Only month grouping uses the expand flag; week and none always pass false.
			activity.changeViewPeriod(ViewPeriod.Month, true);
			break;
		case 2: // Group by Month, Collapse
			activity.changeViewPeriod(ViewPeriod.Month, false);
			break;
		case 3: // Group by Week
			activity.changeViewPeriod(ViewPeriod.Week, false);
			break;
		case 4: // Group by None
			activity.changeViewPeriod(ViewPeriod.None, false);
			break;
		case 6: // Sort by Date Created
			activity.changeSortBy(EntryTimestamp.Created);
			break;
		case 7: // Sort by Date Updated
			activity.changeSortBy(EntryTimestamp.Updated);
			break;
		// Header rows 0 and 5, and any unknown position, fall through and do nothing.
		default:
			break;
		}
	}
}
