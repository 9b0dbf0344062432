/*
 * Drives the Settings screen as a user would. Each test opens SettingsActivity and clicks
 * preference rows through click(). It then checks the next started activity, dialogs found by
 * fragment tag, toasts or what AppSettings now returns. click() and dialog() are static and not
 * private so other tests can reuse them, and a successful click ends with idle(), so the
 * assertions see the work the click posted.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static com.ixmetia.android.mydiary.AppTestSupport.nextStarted;
import static com.ixmetia.android.mydiary.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixmetia.android.common.DateFormats;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Jobs 18 to 21: the Settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SettingsActivity settings() {
		app();
		return open(new Intent(app(), SettingsActivity.class));
	}

	/** Clicks the preference's row in the list, as a finger would. */
	static void click(PreferenceActivity activity, int keyId) {
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		// The preference is found by its key string and its row by object identity with the
		// adapter's items. A preference left off the screen therefore has no row and ends in the
		// AssertionError below.
		Object preference = activity.findPreference(activity.getString(keyId));
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) == preference) {
				// A null row view is passed. idle() then runs whatever the click posted, such as a
				// started activity, a dialog or a changed setting, before the caller asserts.
				list.performItemClick(null, i, adapter.getItemId(i));
				idle();
				return;
			}
		throw new AssertionError("not shown: " + activity.getString(keyId));
	}

	/**
	 * Returns the AlertDialog that a DialogFragment shows under the given tag. A missing tag gives
	 * a NullPointerException, and a dialog of another type gives a ClassCastException.
	 */
	static AlertDialog dialog(FragmentActivity activity, String tag) {
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return (AlertDialog) fragment.getDialog();
	}

	@Test
	public void fontSizeIsSavedAndShownAsPercent() {
		// Starting from 100 makes the change to 120 visible both in storage and in the Settings
		// summary.
		AppSettings.setViewEntryFontSizePerc(100);
		SettingsActivity settings = settings();
		click(settings, R.string.preference_font_size);
		SetFontSizeActivity host = open(nextStarted());
		AlertDialog dialog = dialog(host, "fontsize");
		((SeekBar) dialog.findViewById(R.id.sbSize)).setProgress(6);
		assertEquals("120%", ((TextView) dialog.findViewById(R.id.tvPercent)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(120, AppSettings.getViewEntryFontSizePerc());
		assertTrue(host.isFinishing());
		assertEquals("120%", settings.findPreference(settings.getString(R.string.preference_font_size)).getSummary());
	}

	@Test
	public void nightModeAndStartupScreenAreStored() {
		AppSettings.setNightMode(false);
		AppSettings.setStartupScreen(true);
		SettingsActivity settings = settings();
		// Each click flips its setting: night mode goes from off to on, the startup screen from on
		// to off, and the second night-mode click turns night mode off again.
		click(settings, R.string.preference_night_mode);
		click(settings, R.string.preference_startup_screen);
		assertTrue(AppSettings.isNightMode());
		assertFalse(AppSettings.isStartupScreen());
		click(settings, R.string.preference_night_mode);
		assertFalse(AppSettings.isNightMode());
	}

	@Test
	public void startupScreenOptionOnlyWithoutPassword() {
		app();
		// The second argument is the password hint, empty here, and the lambda ignores the
		// progress percentages. With a password stored, the startup-screen row is absent from the
		// screen.
		DiaryStore.changePassword("secret", "", percent -> { });
		SettingsActivity settings = open(new Intent(app(), SettingsActivity.class));
		assertNull(settings.findPreference(settings.getString(R.string.preference_startup_screen)));
	}

	@Test
	public void changeLogNoticeAndSyncDetailsOpenFromSettings() {
		SettingsActivity settings = settings();
		click(settings, R.string.preference_change_log);
		ChangeLogActivity changeLog = open(nextStarted());
		// The change log opens in its own activity, whose dialog is kept under the tag
		// "changelog"; confirming the dialog finishes that activity.
		AlertDialog dialog = dialog(changeLog, "changelog");
		assertEquals("Change log", shadowOf(dialog).getTitle().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.tvContent)).getText().toString().contains("Version 1.3.5"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(changeLog.isFinishing());

		click(settings, R.string.preference_notice);
		SettingsNoticeActivity notice = open(nextStarted());
		assertTrue(((TextView) notice.findViewById(R.id.tvText)).getText().toString().contains("ActionBarSherlock"));

		click(settings, R.string.preference_google_drive_synchronization_details);
		// Before any successful synchronisation is stored, the details read <unknown>. A fresh
		// details screen is then opened to read the stored time, formatted by
		// DateFormats.formatDateTime.
		assertEquals("Last successful synchronization:\n<unknown>", lastSync(open(nextStarted())));
		Calendar synced = Calendar.getInstance();
		AppSettings.setLastSuccessSync(synced);
		assertTrue(lastSync(open(new Intent(settings, SettingsSyncDetailsActivity.class)))
				.endsWith(DateFormats.formatDateTime(synced)));
	}

	private static String lastSync(SettingsSyncDetailsActivity details) {
		return ((TextView) details.findViewById(R.id.tvLastSync)).getText().toString();
	}

	@Test
	public void shareAppByEmailAndVia() {
		click(settings(), R.string.preference_share_with_friends);
		ShareAppActivity share = open(nextStarted());
		// The share_on_facebook row is absent in this setup.
		assertNull(share.findPreference(share.getString(R.string.preference_share_on_facebook)));
		click(share, R.string.preference_share_by_email);
		Intent email = nextStarted();
		// Email goes out as ACTION_SENDTO carrying the share text, while "share via" wraps a
		// text/plain intent in a chooser.
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("I keep my diary with My Diary."));
		click(share, R.string.preference_share_via);
		Intent via = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, via.getAction());
		assertEquals("text/plain", ((Intent) via.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	@Test
	public void installedSocialAppGetsItsOwnShare() {
		app();
		PackageInfo twitter = new PackageInfo();
		twitter.packageName = "com.twitter.android";
		// Registering the package with Robolectric's package manager before the screen opens gives
		// the share_on_twitter row. Its chooser's inner intent is then pinned to that package.
		shadowOf(app().getPackageManager()).installPackage(twitter);
		ShareAppActivity share = open(new Intent(app(), ShareAppActivity.class));
		click(share, R.string.preference_share_on_twitter);
		Intent chooser = nextStarted();
		assertEquals("com.twitter.android", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
	}

	@Test
	public void storeLinksAndNoStoreToast() {
		SettingsActivity settings = settings();
		click(settings, R.string.preference_rate_this_app);
		// Until checkActivities(true), Robolectric just records started intents, so the store
		// links can be read from them.
		assertEquals("market://details?id=com.example.android.mydiary", nextStarted().getDataString());
		click(settings, R.string.preference_my_notes_notepad);
		assertEquals("market://details?id=net.example.android.mynotes", nextStarted().getDataString());
		// From here Robolectric refuses intents that no activity resolves, so the store intents
		// fail and the screen shows its toast instead.
		shadowOf(app()).checkActivities(true);
		click(settings, R.string.preference_check_for_updates);
		assertEquals("Google Play Store is not installed.", ShadowToast.getTextOfLatestToast());
		// Resetting clears the last toast, so the second assertion cannot pass on the first
		// click's toast.
		ShadowToast.reset();
		click(settings, R.string.preference_my_diary_memoir);
		assertEquals("Google Play Store is not installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearHistoryEmptiesSearchSuggestions() {
		app();
		// The row goes straight into the suggestions provider with the display1, query and date
		// columns.
		Uri suggestions = Uri.parse("content://com.example.android.mydiary.SearchSuggestionProvider/suggestions");
		ContentValues query = new ContentValues();
		query.put("display1", "walk");
		query.put("query", "walk");
		query.put("date", System.currentTimeMillis());
		assertNotNull(app().getContentResolver().insert(suggestions, query));
		click(settings(), R.string.preference_clear_history);
		// After Clear history the provider returns no rows; try-with-resources closes the cursor.
		try (Cursor left = app().getContentResolver().query(suggestions, null, null, null, null)) {
			assertEquals(0, left.getCount());
		}
	}

	@Test
	public void exportTextIsTheSummaryOnPhones() {
		SettingsActivity settings = settings();
		// In the default configuration this row has a short title and puts the export wording in
		// the summary. The sw600dp test below expects the memoir row to carry its wording in the
		// title and have no summary.
		Preference notes = settings.findPreference(settings.getString(R.string.preference_export_to_my_notes));
		assertEquals("My Notes notepad", notes.getTitle());
		assertEquals("Export all entries to My Notes notepad", notes.getSummary());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void exportTextIsTheTitleOnTablets() {
		SettingsActivity settings = settings();
		Preference diary = settings.findPreference(settings.getString(R.string.preference_export_to_my_diary));
		assertEquals("Export all entries to My Diary memoir", diary.getTitle());
		assertNull(diary.getSummary());
	}

	@Test
	public void whatsNewShowsOnceForANewVersion() {
		Intent list = new Intent(app(), EntryListActivity.class);
		// With version 0 stored, opening the list starts ChangeLogActivity titled "What's new" and
		// stores 1, so the second open starts nothing.
		AppSettings.setChangeLogVersion(0);
		open(list);
		ChangeLogActivity whatsNew = open(nextStarted());
		assertEquals("What's new", shadowOf(dialog(whatsNew, "changelog")).getTitle().toString());
		assertEquals(1, AppSettings.getChangeLogVersion());
		open(list);
		assertNull(nextStarted());
	}

	@Test
	public void whatsNewNotShownForASeenVersion() {
		app();
		AppSettings.setChangeLogVersion(1);
		// A bare Activity built by Robolectric serves as the caller. With 1 stored, passing 3
		// still starts no activity.
		app().showChangeLogIfUpdated(Robolectric.buildActivity(Activity.class).setup().get(), 3);
		assertNull(nextStarted());
	}
}
