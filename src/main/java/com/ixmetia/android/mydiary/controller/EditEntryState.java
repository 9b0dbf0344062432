/*
 * Holds the editing screen's title visibility, entry, date and result code so they can be copied
 * back onto an EditEntryActivity later.
 */
package com.ixmetia.android.mydiary.controller;

import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.Calendar;

class EditEntryState {
	final EditEntryActivity activity;
	private DiaryEntry savedEntry;
	private boolean savedTitleShown;
	private Calendar savedDate;
	private int savedResultCode;

	/**
	 * Takes its snapshot at construction from other, which need not be the activity passed first.
	 */
	EditEntryState(EditEntryActivity activity, EditEntryActivity other) {
		this.activity = activity;

		saveFrom(other);
	}

	void saveFrom(EditEntryActivity other) {
		this.savedTitleShown = other.titleShown;
		// These are references, not copies, so later changes inside the same entry or Calendar
		// object show up in the snapshot.
		this.savedEntry = other.entry;
		this.savedDate = other.calendar;
		this.savedResultCode = other.resultCode;
	}

	void restoreTo(EditEntryActivity other) {
		other.titleShown = savedTitleShown;
		other.entry = savedEntry;
		other.calendar = savedDate;
		other.resultCode = savedResultCode;
	}
}
