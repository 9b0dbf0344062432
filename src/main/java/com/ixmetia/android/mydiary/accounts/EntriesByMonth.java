/*
 * Groups diary entries by the UTC year and month of their creation time, each month holding a map
 * from entry id to entry. addEntries may be called repeatedly: it creates a month's map on first
 * use, and a repeated id replaces the earlier entry.
 */
package com.ixmetia.android.mydiary.accounts;

import com.ixmetia.android.common.DateFormats;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class EntriesByMonth extends
		HashMap<MonthKey, Map<Long, DiaryEntry>> {
	
    public void addEntries(List<DiaryEntry> entries) {
        for (DiaryEntry entry : entries) {
        	Calendar date = DateFormats.toUtcCalendar(entry.getCreated());
        	int year = date.get(Calendar.YEAR);
        	int month = date.get(Calendar.MONTH);
        	MonthKey monthKey = new MonthKey(year, month);
        	Map<Long, DiaryEntry> monthEntries = this.get(monthKey);
    		if (monthEntries == null) {
    			monthEntries = new HashMap<Long, DiaryEntry>();
    			this.put(monthKey, monthEntries);
    		}
            monthEntries.put(entry.getId(), entry);
        }
    }
}
