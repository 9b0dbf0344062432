package com.ixmetia.android.mydiary.controller;

import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.Calendar;

/**
 * Snapshot of EditEntryActivity fields. It copies references, so entry and calendar stay shared
 * with the activity.
 */
class EditEntryState {
	final EditEntryActivity activity;
	private DiaryEntry savedEntry;
	private boolean savedFlag;
	private Calendar savedDate;
	private int savedIndex;

	/**
	 * saveFrom and restoreTo act on their argument, not on the stored activity.
	 */
	EditEntryState(EditEntryActivity activity, EditEntryActivity other) {
		this.activity = activity;

		saveFrom(other);
	}

	void saveFrom(EditEntryActivity other) {
		this.savedFlag = other.titleShown;
		this.savedEntry = other.entry;
		this.savedDate = other.calendar;
		// The stored index is the activity's resultCode.
		this.savedIndex = other.resultCode;
	}

	void restoreTo(EditEntryActivity other) {
		other.titleShown = savedFlag;
		other.entry = savedEntry;
		other.calendar = savedDate;
		other.resultCode = savedIndex;
	}
}
