/*
 * Runs under Robolectric and checks the entry viewer as it is reached from the entry list: paging
 * with the chosen font size and night mode, deleting behind a confirmation dialog, and sharing.
 * Each test seeds entries with addEntry, opens the list sorted by creation time and clicks a row,
 * so the viewer starts from the intent the list really launched. Menu actions go through a
 * hand-built menu item. idle() follows each action so that posted work has run before anything is
 * asserted.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.addEntry;
import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static com.ixmetia.android.mydiary.AppTestSupport.open;
import static com.ixmetia.android.mydiary.controller.EntryListTest.dialog;
import static com.ixmetia.android.mydiary.controller.EntryListTest.find;
import static com.ixmetia.android.mydiary.controller.EntryListTest.openList;
import static com.ixmetia.android.mydiary.controller.EntryListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 13 and 14 (and the viewer's own share): the viewer opened from the list. */
@RunWith(RobolectricTestRunner.class)
public class ViewEntryTest {

	/** Opens the viewer the way a tap on row i of the list does. */
	private static ViewEntryActivity viewRow(int i) {
		// The viewer is opened from the intent the list started for a result on the row click, so
		// the test covers whatever the list puts into that intent rather than a hand-made one.
		BaseEntryListActivity list = openList(EntryTimestamp.Created);
		row(list, i).performClick();
		return open(shadowOf(list).getNextStartedActivityForResult().intent);
	}

	private static void select(ViewEntryActivity viewer, int id) {
		// The menu is not inflated: an ActionMenuItem with only the wanted id (other fields zero,
		// empty title) is passed straight to onOptionsItemSelected, and idle() then runs what the
		// handler posted, such as a dialog.
		viewer.onOptionsItemSelected(new ActionMenuItem(viewer, 0, id, 0, 0, ""));
		idle();
	}

	@Test
	public void viewerPagesThroughTheListWithTheChosenFontSizeAndNightMode() {
		AppSettings.setNightMode(true);
		AppSettings.setViewEntryFontSizePerc(150);
		addEntry("One", "first", 2024, 0, 1);
		addEntry("Two", "second", 2024, 0, 2);
		addEntry("Three", "third", 2024, 0, 3);
		// The list is newest first (January 3, 2, 1), and the pager page matches the row index, so
		// row 1 opens on page 1, the January 2 entry "Two".
		ViewEntryActivity viewer = viewRow(1);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("January 2, 2024", viewer.getSupportActionBar().getTitle());
		assertEquals("Tuesday, 10:00 AM", viewer.getSupportActionBar().getSubtitle());
		TextView text = (TextView) find(pager, "second");
		// 150 percent gives 27 px, which is 1.5 times 18. The 0.5 tolerance absorbs rounding, and
		// the opaque light grey is the colour expected with night mode on.
		assertEquals(27f, text.getTextSize(), 0.5f);
		assertEquals(0xFFE0E0E0, text.getCurrentTextColor());

		// Page 2 is the oldest entry, so paging alone must move the action bar title to January 1.
		pager.setCurrentItem(2);
		idle();
		assertEquals("January 1, 2024", viewer.getSupportActionBar().getTitle());
		assertTrue(find(pager, "One") != null);
	}

	@Test
	public void viewerDeletesTheShownEntryAfterTheConfirmationAndClosesWhenNoneIsLeft() {
		addEntry("One", "first", 2024, 0, 1);
		addEntry("Two", "second", 2024, 0, 2);
		ViewEntryActivity viewer = viewRow(1);
		// Choosing delete only raises the dialog; both entries stay until its positive button is
		// pressed.
		select(viewer, R.id.miDelete);
		assertEquals(2, app().getRepository().getEntries().size());

		dialog(viewer, "delete").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, app().getRepository().getEntries().size());
		// With two entries newest first, row 1 is "One" (January 1). Deleting it leaves "Two" on
		// screen, so the title reads January 2 and the viewer stays open. listEntries(true) still
		// counts both, because deletion only hides the row.
		assertEquals(2, app().getRepository().listEntries(true).size());
		assertEquals("January 2, 2024", viewer.getSupportActionBar().getTitle());
		assertFalse(viewer.isFinishing());

		select(viewer, R.id.miDelete);
		dialog(viewer, "delete").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(app().getRepository().getEntries().isEmpty());
		// Deleting the last shown entry finishes the viewer instead of leaving it empty.
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void viewerSharesItsEntryUnderItsTitle() {
		addEntry("One", "first", 2024, 0, 1);
		ViewEntryActivity viewer = viewRow(0);
		select(viewer, R.id.miShare);
		// Share starts a chooser whose EXTRA_INTENT carries the send intent, with the entry's
		// title as subject and its text as body.
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(app().getString(R.string.share_entry_to), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("One", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("first", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
