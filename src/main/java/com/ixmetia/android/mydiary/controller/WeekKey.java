package com.ixmetia.android.mydiary.controller;

import java.util.Calendar;

// Compare week start dates
class WeekKey implements Comparable<Object> {
	Calendar start, end;
	final EntryGroupAdapter owner;

	public int compareTo(Object another) {
		return compareStart((WeekKey) another);
	}

	public WeekKey(EntryGroupAdapter owner, int year, int month, int day) {
		this.owner = owner;
		// create start & end date of the week
		start = Calendar.getInstance();
		// Fixes the time of day to that of the epoch, so keys for the same date compare equal
		// whatever time the entry has.
		start.setTimeInMillis(0);
		start.set(year, month, day);
		end = (Calendar) start.clone();
		// Calendar.add handles rollover, so a start on the 28th of a 31-day month gives an end on
		// the 3rd of the next month.
		end.add(Calendar.DAY_OF_MONTH, 6); // week period
	}

	public int compareStart(WeekKey another) {
		return this.start.compareTo(another.start);
	}
}
