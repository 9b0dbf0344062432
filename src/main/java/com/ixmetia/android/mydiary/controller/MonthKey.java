/*
 * Orders year-and-month pairs for EntryGroupAdapter's TreeMap, so entries are bucketed per
 * calendar month; keys with equal year and month compare as equal and share one bucket.
 */
package com.ixmetia.android.mydiary.controller;

class MonthKey implements Comparable<Object> {
	int year, month;
	final EntryGroupAdapter owner;

	public int compareTo(Object another) {
		return compareYearMonth((MonthKey) another);
	}

	public MonthKey(EntryGroupAdapter owner, int year, int month) {
		this.owner = owner;
		this.year = year;
		this.month = month;
	}

	public int compareYearMonth(MonthKey another) {
		int result = year < another.year
			? -1
			: year > another.year
				? 1
				: month < another.month
					? -1
					: month > another.month
						? 1 
						: 0;

		return result;
	}
}
