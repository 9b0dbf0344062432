package com.ixmetia.android.mydiary.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.ixmetia.android.common.LocaleStrings;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.Calendar;
import java.util.regex.Pattern;

public final class EntryFormatter {

	/** Formats the date in the locale's long date format. */
	public static String formatLongDate(final Context context, final Calendar date) {
		return DateFormat.getLongDateFormat(context).format(date.getTime());
	}

	/** Formats the time in the locale's time format. */
	public static String formatTime(final Context context, final Calendar date) {
		return DateFormat.getTimeFormat(context).format(date.getTime());
	}

	/** Formats the weekday name. */
	public static String formatWeekday(final Context context, final Calendar date) {
		// The pattern EEEE yields the full weekday name.
		return LocaleStrings.capitalize(
				(String)DateFormat.format("EEEE", date.getTime()));
	}

	/** Returns whether the entry's text or dates contain the filter, ignoring case. */
	public static boolean matchesSearch(final Context context, final DiaryEntry entry, final String filter) {
		// Quoting makes regex characters in the filter match literally, so "a.b" matches only the
		// text a.b. An empty filter matches every entry. (?s) lets "." match line breaks, so
		// matches() takes the whole string of a field that spans several lines.
		String exp = "(?s).*" + Pattern.quote(filter.toLowerCase()) + ".*";
		// Newlines are removed from the text, so a filter also finds words split by a line break.
		return entry.getText().replaceAll("\n", "").toLowerCase().matches(exp)
				|| entry.getTitle().toLowerCase().matches(exp)
				|| formatLongDate(context, entry.getDate()).toLowerCase().matches(exp)
				|| formatTime(context, entry.getDate()).toLowerCase().matches(exp)
				|| formatWeekday(context, entry.getDate()).toLowerCase().matches(exp)
				|| formatLongDate(context, entry.getModified()).toLowerCase().matches(exp)
				|| formatTime(context, entry.getModified()).toLowerCase().matches(exp)
				|| formatWeekday(context, entry.getModified()).toLowerCase().matches(exp);
	}
}
