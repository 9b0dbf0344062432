/*
 * Orders diary entries by creation date, newest first, for Collections.sort in EntryLoadTask.
 */
package com.ixmetia.android.mydiary.controller;

import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.Comparator;

class CreatedDescComparator implements Comparator<Object> {
	final EntryLoadTask task;

	CreatedDescComparator(EntryLoadTask task) {
		this.task = task;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Elements must be DiaryEntry; any other type throws ClassCastException.
		return compareCreated((DiaryEntry) o1, (DiaryEntry) o2);
	}

	public int compareCreated(DiaryEntry e1, DiaryEntry e2) {
		// Negation reverses the natural order: if e1 is later, compareTo gives a positive value
		// and this returns a negative one, so e1 sorts first.
		return -e1.getDate().compareTo(e2.getDate());
	}
}
