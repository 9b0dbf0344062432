package com.ixmetia.android.mydiary.controller;

import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.List;

/**
 * Bundles the entry list, month flags and the reload flag. It stores the given list and array
 * references, not copies.
 */
class EntryListState {
	final BaseEntryListActivity activity;
	List<DiaryEntry> entries;
	boolean[] monthsWithEntries;
	boolean needsReload;

	public EntryListState(BaseEntryListActivity activity,
			List<DiaryEntry> entries,
			boolean[] monthsWithEntries, boolean needsReload) {
		this.activity = activity;
		this.entries = entries;
		this.monthsWithEntries = monthsWithEntries;
		this.needsReload = needsReload;
	}
}
