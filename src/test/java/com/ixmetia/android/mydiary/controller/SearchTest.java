/*
 * Checks the diary's search from both ends under Robolectric. A query typed into the entry list's
 * action-bar field starts a search intent, and the results screen opened from that intent lists
 * the matching entries. A later search field then offers the saved query as a suggestion. The
 * nested SearchHost shadow, installed for the whole class through @Config, answers SearchManager's
 * lookup from the manifest meta-data, so the field has a searchable configuration to work with.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.addEntry;
import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static com.ixmetia.android.mydiary.AppTestSupport.nextStarted;
import static com.ixmetia.android.mydiary.AppTestSupport.open;
import static com.ixmetia.android.mydiary.controller.EntryListTest.openList;
import static com.ixmetia.android.mydiary.controller.EntryListTest.row;
import static com.ixmetia.android.mydiary.controller.EntryListTest.text;
import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.actionbarsherlock.widget.SearchView;
import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

/** Job 17: the search field of the entry list and the results screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.SearchHost.class)
public class SearchTest {

	/**
	 * The host's part (Robolectric's SearchManager knows no searchable): an activity's own
	 * searchable, else the one the application's default_searchable names.
	 */
	@Implements(SearchManager.class)
	public static class SearchHost extends ShadowSearchManager {
		/**
		 * Looks up the component's activity meta-data first. If that has no searchable entry, it
		 * takes the activity named by the application's default_searchable entry instead.
		 */
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName component) {
			try {
				PackageManager packages = app().getPackageManager();
				ActivityInfo activity = packages.getActivityInfo(component, PackageManager.GET_META_DATA);
				// A component without its own searchable entry falls back to the application-wide
				// default.
				if (activity.metaData == null || !activity.metaData.containsKey("android.app.searchable")) {
					String name = packages.getApplicationInfo(app().getPackageName(), PackageManager.GET_META_DATA)
							.metaData.getString("android.app.default_searchable");
					// A name starting with a dot is relative to the package, so ".X" becomes the
					// package name followed by ".X"; a full class name is used as it stands.
					activity = packages.getActivityInfo(new ComponentName(app(),
							name.startsWith(".") ? app().getPackageName() + name : name), PackageManager.GET_META_DATA);
				}
				// SearchableInfo parses the chosen activity's searchable XML; the flags argument 0
				// asks for nothing extra.
				return SearchableInfo.getActivityMetaData(app(), activity, 0);
			} catch (Exception noneDeclared) {
				// Any failure gives null, as when there is no searchable to find. That covers an
				// unknown component, or an application without the default_searchable entry, where
				// the null metaData or name throws inside the try.
				return null;
			}
		}
	}

	@Test
	public void searchFieldListsTheMatchingEntriesAndOffersTheQueryAgain() {
		addEntry("Beach day", "sand and sun", 2024, 0, 1);
		addEntry("Work", "meeting", 2024, 0, 2);
		addEntry("Dunes", "more Sand", 2024, 0, 3);
		BaseEntryListActivity list = openList(EntryTimestamp.Created);
		list.menu.findItem(R.id.miFind).expandActionView();
		SearchView field = (SearchView) list.menu.findItem(R.id.miFind).getActionView();
		// The trailing space and upper case test the query's handling: true submits at once, and
		// the results title expects the trimmed "SAND".
		field.setQuery("SAND ", true);
		idle();

		// Submitting does not open the results itself; it starts an ACTION_SEARCH intent, which
		// the test then opens by hand.
		Intent search = nextStarted();
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		SearchableActivity results = open(search);
		assertEquals("SAND", results.getSupportActionBar().getTitle());
		// Two of the three entries match "sand" regardless of case ("sand and sun", "more Sand");
		// "Work" is left out.
		assertEquals("(2)", results.getEntryCountView().getText().toString());
		// Results are newest first: Dunes, made on 3 January (Calendar month 0), comes before
		// Beach day from 1 January.
		assertEquals("Dunes\nmore Sand", text(row(results, 0), R.id.tvContent));
		assertEquals("Beach day\nsand and sun", text(row(results, 1), R.id.tvContent));

		BaseEntryListActivity back = openList(EntryTimestamp.Created);
		back.menu.findItem(R.id.miFind).expandActionView();
		SearchView again = (SearchView) back.menu.findItem(R.id.miFind).getActionView();
		// The window manager's part: the window is shown, so the field's suggestions run.
		back.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		idle();
		// Runs the suggestions query directly on this thread with the prefix "sa".
		Cursor suggestions = again.getSuggestionsAdapter().runQueryOnBackgroundThread("sa");
		// The submitted query was saved once and in its trimmed form, so "sa" yields exactly one
		// suggestion reading "SAND".
		assertEquals(1, suggestions.getCount());
		suggestions.moveToFirst();
		assertEquals("SAND", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
		suggestions.close();
	}
}
