/*
 * Loads diary entries off the UI thread as an AsyncTask. onPreExecute hides the list and shows a
 * progress view. doInBackground fetches entries, flags which months contain entries, sorts newest
 * first by the timestamp AppSettings selects, stores the results on the activity, and pads the
 * load to at least 500 ms. onPostExecute then restores the list and hands the stored entries and
 * month flags to the activity.
 */
package com.ixmetia.android.mydiary.controller;

import android.os.AsyncTask;
import android.view.View;

import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.util.AppSettings;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

class EntryLoadTask extends AsyncTask<Void, Void, Void> {
	final BaseEntryListActivity activity;

	EntryLoadTask(BaseEntryListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		showLoading();
	}

	private void showLoading() {
		activity.getListView().setVisibility(View.GONE);
		activity.findViewById(R.id.empty).setVisibility(View.GONE);
		activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}

	private void showContent() {
		activity.getListView().setVisibility(View.VISIBLE);
		activity.findViewById(R.id.empty).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.progress).setVisibility(View.GONE);
	}

	private boolean[] findMonthsWithEntries(List<DiaryEntry> entries) {
		// The index is Calendar.MONTH, 0 to 11; an empty list leaves all twelve false.
		boolean[] months = new boolean[12];
		Calendar cal;

		for (DiaryEntry entry : entries) {
			// Uses the same timestamp that sorting uses, so the month flags match the chosen sort
			// order.
			cal = AppSettings.getSortBy() == EntryTimestamp.Created ? entry
					.getDate() : entry.getModified();
			months[cal.get(Calendar.MONTH)] = true;
		}

		return months;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Show loading image for at least half a second.
		Long start = System.currentTimeMillis();

		List<DiaryEntry> list = activity.fetchEntries();
		// Computed before sorting; the flags do not depend on order.
		boolean[] months = findMonthsWithEntries(list);
		if (AppSettings.getSortBy() == EntryTimestamp.Updated)
			Collections.sort(list, new UpdatedDescComparator(this));
		else
			Collections.sort(list, new CreatedDescComparator(this));

		// A cancelled task leaves the activity's fields unchanged and skips the wait.
		if (!isCancelled()) {
			activity.entries = list;
			activity.monthsWithEntries = months;

			Long now = System.currentTimeMillis();
			Long diff = now - start;
			// Example: a load that took 120 ms waits 380 more, so the progress view shows for 500
			// ms; an interrupt ends the wait early.
			if (diff < 500) {
				Long remaining = 500 - diff;
				try {
					Thread.sleep(remaining);
				} catch (InterruptedException ignore) {
				}
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		showContent();
		activity.updateEntryCount();

		// Runs on the UI thread and reads the fields set in doInBackground; AsyncTask skips it for
		// a cancelled task.
		activity.showEntries(activity.entries, activity.monthsWithEntries);
	}
}
