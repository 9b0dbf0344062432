package com.ixmetia.android.mydiary.accounts;

/**
 * HashMap key for one month of entries: the year and the zero-based Calendar month, as
 * EntriesByMonth groups them and EntryFile names its files.
 */
public class MonthKey {
    private final int year;
    private final int month;

    public MonthKey(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MonthKey && ((MonthKey) other).year == year && ((MonthKey) other).month == month;
    }

    @Override
    public int hashCode() {
        return year * 12 + month;
    }
}
