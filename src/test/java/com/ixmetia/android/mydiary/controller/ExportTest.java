/*
 * Tests the export to the two target packages end to end in Robolectric. install registers a
 * package with a chosen version code in the shadow package manager. When an authority is given, it
 * also sets up ExportTargetProvider under that authority, so the rows the export writes can be
 * read back. A high enough version code leads through the confirmation, a progress dialog and a
 * toast to those rows. A missing package or a version that is too low makes the export screen show
 * a download dialog instead.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.addEntry;
import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static com.ixmetia.android.mydiary.AppTestSupport.nextStarted;
import static com.ixmetia.android.mydiary.AppTestSupport.open;
import static com.ixmetia.android.mydiary.controller.SettingsTest.click;
import static com.ixmetia.android.mydiary.controller.SettingsTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;

import com.ixmetia.android.mydiary.R;

import exporttarget.ExportTargetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Job 22: export of all entries into the other two apps. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	private static final String NOTES = "net.kreosoft.android.mynotes";
	private static final String DIARY = "net.kreosoft.android.mydiary";

	/** The host's part: the other app's package info, and its provider when it is there. */
	private static ExportTargetProvider install(String packageName, int versionCode, String authority) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(app().getPackageManager()).installPackage(info);
		// Without an authority only the package is installed, which is all the version checks in
		// the download tests need.
		return authority == null ? null : Robolectric.setupContentProvider(ExportTargetProvider.class, authority);
	}

	/** From Settings' item through the confirmation to the end of the export; the rows the target holds. */
	private List<ContentValues> exportFromSettings(int keyId, String packageName, String authority) {
		// Version code 100 passes the version check of both targets, so the confirmation is shown
		// and not the download dialog.
		ExportTargetProvider target = install(packageName, 100, authority);
		addEntry("Morning", "Walk by the river", 2024, 2, 3);
		addEntry("Evening", "Read a book", 2024, 2, 4);
		// Settings' item starts the export activity, which is taken from the started intents and
		// opened.
		click(open(new Intent(app(), SettingsActivity.class)), keyId);
		FragmentActivity export = open(nextStarted());
		dialog(export, "exportconfirm").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Exporting…", shadowOf(progress).getMessage().toString());
		// The progress reaches 2, one step per stored entry. By the time idle() returns, the
		// dialog is closed and the screen is finishing.
		assertEquals(2, progress.getProgress());
		assertTrue(!progress.isShowing() && export.isFinishing());
		assertEquals("Export finished.", ShadowToast.getTextOfLatestToast());
		Set<String> rows = new HashSet<String>();
		for (ContentValues row : target.getRows())
			rows.add(row.getAsString("title") + ": " + row.getAsString("content"));
		// Rows are compared as a set of title and content pairs, so the order in which the export
		// writes them does not matter.
		assertEquals(new HashSet<String>(List.of("Morning: Walk by the river", "Evening: Read a book")), rows);
		return target.getRows();
	}

	@Test
	public void exportsEveryEntryToTheNotesApp() {
		List<ContentValues> rows = exportFromSettings(R.string.preference_export_to_my_notes, NOTES,
				"net.kreosoft.android.mynotes.NoteProvider");
		// The notes target also receives a folderId column, checked here on the first row as 4.
		assertEquals(Integer.valueOf(4), rows.get(0).getAsInteger("folderId"));
	}

	@Test
	public void exportsEveryEntryToTheDiaryApp() {
		exportFromSettings(R.string.preference_export_to_my_diary, DIARY, "net.kreosoft.android.mydiary.EntryProvider");
	}

	private String downloadMessage(Class<? extends FragmentActivity> type) {
		FragmentActivity export = open(new Intent(app(), type));
		AlertDialog download = dialog(export, "download");
		// The message is read before the button is pressed, because pressing it finishes the
		// screen.
		String message = shadowOf(download).getMessage().toString();
		download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(export.isFinishing());
		return message;
	}

	@Test
	public void notesAppMissingOrTooOldOffersTheDownload() {
		app();
		assertEquals("My Notes notepad is not installed. Download it from Google Play to export your entries.",
				downloadMessage(ExportToMyNotesActivity.class));
		// The positive button starts an intent whose data is the store page for the target
		// package.
		assertEquals("market://details?id=net.example.android.mynotes", nextStarted().getDataString());
		install(NOTES, 6, null);
		assertTrue(downloadMessage(ExportToMyNotesActivity.class).startsWith("The installed version of My Notes notepad is too old."));
		// Version 6 is refused as too old, while version 7 is accepted and shows the export
		// confirmation. Cancelling that confirmation finishes the screen.
		install(NOTES, 7, null);
		FragmentActivity export = open(new Intent(app(), ExportToMyNotesActivity.class));
		dialog(export, "exportconfirm").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(export.isFinishing());
	}

	@Test
	public void diaryAppMissingOrTooOldOffersTheDownload() {
		app();
		assertEquals("My Diary memoir is not installed. Download it from Google Play to export your entries.",
				downloadMessage(ExportToMyDiaryActivity.class));
		assertEquals("market://details?id=net.example.android.mydiary", nextStarted().getDataString());
		// For the diary target, version 0 is already refused as too old.
		install(DIARY, 0, null);
		assertTrue(downloadMessage(ExportToMyDiaryActivity.class).startsWith("The installed version of My Diary memoir is too old."));
	}
}
