/*
 * Sorts diary entries into week, month or year sections for an expandable list, with the newest
 * section first, and leaves header and row drawing to the shared view helper. setEntries is the
 * entry point. It reads the sort setting to pick creation or modification time, then rebuilds the
 * parallel title and item lists with the grouping method for the period fixed at construction,
 * then notifies the list. The expandable-list callbacks only index those two lists, so a group
 * position means the same section in both.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ixmetia.android.common.LocaleStrings;
import com.ixmetia.android.mydiary.ViewPeriod;
import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.util.AppSettings;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

public class EntryGroupAdapter extends BaseExpandableListAdapter {
    
	/**
	 * Kept parallel with groupItems, so index i holds the title of the section whose entries sit
	 * at groupItems index i.
	 */
	private List<String> groupTitles = new ArrayList<String>();
	private List<List<DiaryEntry>> groupItems = new ArrayList<List<DiaryEntry>>();
	private Context context;
	
	private ViewPeriod viewMode;
	private String headerText;
	private DateFormat dateFormat;
	private EntryViewHelper viewHelper;
	/**
	 * Picks which timestamp drives grouping; setEntries reloads it from settings before each
	 * regrouping.
	 */
	private EntryTimestamp dateField = EntryTimestamp.Created;
	
	private Calendar dateOf(DiaryEntry entry) {
		return dateField == EntryTimestamp.Created 
			? entry.getDate()
			: entry.getModified();
	}
	
	// Sort entries into weeks
	private void groupByWeek(List<DiaryEntry> entries) {
		TreeMap<WeekKey, List<DiaryEntry>> weeks = new TreeMap<WeekKey, List<DiaryEntry>>();

		for (int i = 0; i < entries.size(); i++) {
			DiaryEntry entry = entries.get(i);
			// Working on a clone keeps the weekday change below off the Calendar returned by the
			// entry.
			Calendar d = (Calendar) dateOf(entry).clone();

			// Moves the date to the locale's first weekday within the same week, so every entry of
			// one week yields the same key. For example, with Monday first, a Thursday the 10th
			// becomes Monday the 7th.
			d.set(Calendar.DAY_OF_WEEK, d.getFirstDayOfWeek());
			WeekKey weekStart = new WeekKey(this, d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));

			// The TreeMap finds buckets through compareTo on the start date, so a freshly built
			// key still reaches the existing bucket for its week.
			List<DiaryEntry> bucket = weeks.get(weekStart);
			if (bucket == null) {
				bucket = new ArrayList<DiaryEntry>();
				weeks.put(weekStart, bucket);
			}

			bucket.add(entry);
		}

		groupTitles.clear();
		groupItems.clear();
		
		// Put items in newest-first order
		for (WeekKey weekStart : weeks.keySet()) {
			// The end date is six days after the start, so each title covers a seven-day span and
			// uses the date format picked in the constructor.
			String start = dateFormat.format(weekStart.start.getTime());
			String end = dateFormat.format(weekStart.end.getTime());
			// The TreeMap yields weeks in ascending order, and inserting each at index 0 reverses
			// that order.
			groupTitles.add(0, String.format("%s - %s", start, end));
			groupItems.add(0, weeks.get(weekStart));
		}
	}

	private void groupByMonth(List<DiaryEntry> entries) {
		TreeMap<MonthKey, List<DiaryEntry>> months = new TreeMap<MonthKey, List<DiaryEntry>>();

		for (int i = 0; i < entries.size(); i++) {
			DiaryEntry entry = entries.get(i);
			int year = dateOf(entry).get(Calendar.YEAR);
			int month = dateOf(entry).get(Calendar.MONTH);

			// MonthKey orders by year and then month, so equal pairs share one bucket and iterate
			// in ascending order before the reversal below.
			MonthKey key = new MonthKey(this, year, month);
			List<DiaryEntry> bucket = months.get(key);
			if (bucket == null) {
				bucket = new ArrayList<DiaryEntry>();
				months.put(key, bucket);
			}

			bucket.add(entry);
		}

		groupTitles.clear();
		groupItems.clear();

		for (MonthKey key : months.keySet()) {
			// key.month is the zero-based Calendar.MONTH value, so 0 gives the January name,
			// followed by a space and the year.
			String name = LocaleStrings.getMonthName(context, key.month);
			groupTitles.add(0, name + " " + key.year);
			groupItems.add(0, months.get(key));
		}
	}

	private void groupByYear(List<DiaryEntry> entries) {
		// Integer keys sort ascending, and the loop below again inserts at index 0, so the latest
		// year comes first.
		TreeMap<Integer, List<DiaryEntry>> years = new TreeMap<Integer, List<DiaryEntry>>();

		for (int i = 0; i < entries.size(); i++) {
			DiaryEntry entry = entries.get(i);
			int year = dateOf(entry).get(Calendar.YEAR);

			List<DiaryEntry> bucket = years.get(year);
			if (bucket == null) {
				bucket = new ArrayList<DiaryEntry>();
				years.put(year, bucket);
			}

			bucket.add(entry);
		}

		groupTitles.clear();
		groupItems.clear();

		for (int year : years.keySet()) {
			groupTitles.add(0, "" + year);
			groupItems.add(0, years.get(year));
		}
	}

	public EntryGroupAdapter(Context context, HashSet<Long> selectedIds, ViewPeriod viewMode) {
		this.context = context;
		this.viewMode = viewMode;
		this.viewHelper = new EntryViewHelper(context, selectedIds);
		
		// Formats today's date in the medium style to test whether the locale spells that style
		// with letters. If it does, the medium format is kept; otherwise the plain date format is
		// used.
		String formatDate = android.text.format.DateFormat.getMediumDateFormat(context).format(Calendar.getInstance().getTime());
		this.dateFormat = LocaleStrings.containsLetter(formatDate)
			? android.text.format.DateFormat.getMediumDateFormat(context)
			: android.text.format.DateFormat.getDateFormat(context);

		// The header is formatted with dateFormat, so it must be built after the format is chosen.
		updateHeader();
	}

	private void updateHeader() {
		// Builds a sample "date - date" string from January 20 of the current year. Week headers
		// pass it to the helper as a width hint for title fitting.
		Calendar start = Calendar.getInstance();
		start.set(Calendar.MONTH, Calendar.JANUARY);
		start.set(Calendar.DAY_OF_MONTH, 20);
		String startF = dateFormat.format(start.getTime());
		headerText = String.format("%s - %s", startF, startF);
	}
	
	// expandable list adapter: groups and children

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// ArrayList.get throws if groupPosition lies beyond the sections built by the last
		// setEntries call.
		return groupItems.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupItems.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String title = "" + (String) getGroup(groupPosition);
		int size = getChildrenCount(groupPosition);
		
		// Only week groups pass the header text. Other periods pass an empty hint, which makes the
		// helper skip title fitting.
		return viewMode == ViewPeriod.Week
			? viewHelper.getGroupView(convertView, parent, isExpanded, title, size, headerText)
			: viewHelper.getGroupViewNoHint(convertView, parent, isExpanded, title, size);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		
		DiaryEntry item = (DiaryEntry) getChild(groupPosition, childPosition);
		
		return viewHelper.getEntryView(convertView, parent, item, isLastChild);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setEntries(List<DiaryEntry> entries, boolean[] monthsWithEntries) {
		// Read before grouping so that entries are bucketed by the same setting the helper reads
		// when it shows row dates.
		this.dateField = AppSettings.getSortBy();
		
		// update entry relevant data
		switch (viewMode) {
		case Week:
			groupByWeek(entries);
			break;
		case Month:
			groupByMonth(entries);
			break;
		case Year:
			groupByYear(entries);
			break;
		// Any other period leaves the previous groups as they were, but the flags are still
		// updated and the list is still notified.
		default:
			break;
		}
		
		viewHelper.setMonthsWithEntries(monthsWithEntries);
		// Redraws the list with the rebuilt groups and the new months-with-entries flags.
		notifyDataSetChanged();
	}
}
