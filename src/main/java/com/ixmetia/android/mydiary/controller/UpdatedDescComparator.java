package com.ixmetia.android.mydiary.controller;

import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.Comparator;

/**
 * Orders diary entries by last-modified time, newest first, for EntryLoadTask's sort.
 */
class UpdatedDescComparator implements Comparator<Object> {
	final EntryLoadTask task;

	UpdatedDescComparator(EntryLoadTask task) {
		this.task = task;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Elements must be DiaryEntry; any other type throws ClassCastException.
		return compareUpdated((DiaryEntry) o1, (DiaryEntry) o2);
	}

	public int compareUpdated(DiaryEntry e1, DiaryEntry e2) {
		// A later modified time gives a negative result, so that entry comes first.
		return -e1.getModified().compareTo(e2.getModified());
	}
}
