/*
 * Checks how the entry group adapter splits entries into date groups and orders them, with no
 * screen involved. Each case builds entries and hands them to a fresh adapter, then reads back
 * every group as its label followed by its child count. The sort setting is stored through
 * AppSettings before each adapter is built, and the second case shows that this setting also picks
 * which date the grouping uses. Months count from zero, so 1 is February and 2 is March.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static org.junit.Assert.assertEquals;

import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.ViewPeriod;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The grouping rules behind job 10 (the locale here starts weeks on Sunday). */
@RunWith(RobolectricTestRunner.class)
public class EntryGroupAdapterTest {

	/** An entry dated (and last changed) on that day, created now. */
	private static DiaryEntry entry(int year, int month, int day) {
		DiaryEntry entry = new DiaryEntry();
		// The date and the modified time are both set to 10:00 on the same day, so the grouping
		// comes out the same whichever of the two the sort setting picks.
		entry.getDate().set(year, month, day, 10, 0);
		entry.getModified().set(year, month, day, 10, 0);
		return entry;
	}

	private static List<String> groups(ViewPeriod period, DiaryEntry... entries) {
		EntryGroupAdapter adapter = new EntryGroupAdapter(app(), new HashSet<Long>(), period);
		adapter.setEntries(Arrays.asList(entries), new boolean[12]);
		// Each group becomes its label, a space and its child count, such as "March 2024 1".
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++)
			result.add(adapter.getGroup(i) + " " + adapter.getChildrenCount(i));
		return result;
	}

	@Test
	public void weeksRunSundayToSaturdayAcrossMonthsNewestFirst() {
		AppSettings.setSortBy(EntryTimestamp.Created);
		// Feb 28 and Mar 2 fall in the week starting Sunday Feb 25. Mar 3 is a Sunday and opens
		// the next week, which is listed first because it is newer.
		assertEquals(Arrays.asList("Mar 3, 2024 - Mar 9, 2024 1", "Feb 25, 2024 - Mar 2, 2024 2"),
				groups(ViewPeriod.Week, entry(2024, 1, 28), entry(2024, 2, 2), entry(2024, 2, 3)));
	}

	@Test
	public void monthsKeepYearsApartAndFollowTheDateTheListIsSortedBy() {
		DiaryEntry lastYear = entry(2023, 2, 10);
		DiaryEntry march = entry(2024, 2, 31);
		DiaryEntry february = entry(2024, 1, 14);
		AppSettings.setSortBy(EntryTimestamp.Created);
		assertEquals(Arrays.asList("March 2024 1", "February 2024 1", "March 2023 1"),
				groups(ViewPeriod.Month, lastYear, march, february));

		// Under the Updated sort the modified date decides. Moving lastYear's to March 5, 2024
		// puts it beside the March 31 entry, so March 2023 drops out and March 2024 counts 2.
		AppSettings.setSortBy(EntryTimestamp.Updated);
		lastYear.getModified().set(2024, 2, 5);
		assertEquals(Arrays.asList("March 2024 2", "February 2024 1"), groups(ViewPeriod.Month, lastYear, march, february));
	}
}
