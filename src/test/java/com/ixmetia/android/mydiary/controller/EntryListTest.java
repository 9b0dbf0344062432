/*
 * Drives the entry list activity in Robolectric against the shared test repository. Entries are
 * stored with addEntry, and the sort and grouping are set in AppSettings before the list opens.
 * Rows are then read from the laid-out list. Clicks that post work are followed by idle(), so the
 * main looper runs that work before the assertions look at the screen, the repository or the
 * started intents.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.addEntry;
import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static com.ixmetia.android.mydiary.AppTestSupport.nextStarted;
import static com.ixmetia.android.mydiary.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.ViewPeriod;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9, 10, 14, 15, 16: the entry list, its options popup and its selection mode. */
@RunWith(RobolectricTestRunner.class)
public class EntryListTest {

	/** The flat list, as openEntries opens it. */
	static BaseEntryListActivity openList(EntryTimestamp sortBy) {
		// Both settings are stored before the activity starts, so the list it builds reflects
		// them.
		AppSettings.setSortBy(sortBy);
		AppSettings.setGroupBy(ViewPeriod.None);
		return open(new Intent(app(), EntryListActivity.class));
	}

	/** Row i of a list as laid out on a screen. */
	static View row(BaseEntryListActivity list, int i) {
		ListView view = list.getListView();
		// The list is measured and laid out at a fixed 480x800 size so that it creates its row
		// views. getChildAt(i) reaches only the rows that fit on that screen.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		// Returns the row's flSelector view, which the tests click and long-click and in which
		// they look up the text views.
		return view.getChildAt(i).findViewById(R.id.flSelector);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the action bar (or action mode) button with this label. */
	static void tapAction(Activity activity, int label) {
		find(activity.getWindow().getDecorView(), activity.getString(label)).performClick();
		idle();
	}

	/** The first view showing this label (as its text or its content description). */
	static View find(View view, String label) {
		// A view matches on its content description or, for a TextView, on its text. A missing
		// description becomes the string "null" and so does not match an ordinary label.
		View found = label.equals(String.valueOf(view.getContentDescription()))
				|| view instanceof TextView && label.contentEquals(((TextView) view).getText()) ? view : null;
		// Children are searched depth first and the loop stops at the first match, so the earliest
		// view in layout order wins. When nothing matches, tapAction's performClick throws a
		// NullPointerException.
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found = find(((ViewGroup) view).getChildAt(i), label);
		return found;
	}

	static AlertDialog dialog(FragmentActivity activity, String tag) {
		// The dialog is reached through the DialogFragment kept under this tag. If no fragment has
		// the tag, getDialog is called on null and throws.
		return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private void choose(BaseEntryListActivity list, int position) {
		// Clicking the entry count view opens the options popup, and the position indexes that
		// popup's list. The tests below show that 7 switches the sort to Updated, 1 groups by
		// month and 2 collapses the groups.
		list.onEntryListOptionsClick(list.getEntryCountView());
		list.entryListPopup.getListView().performItemClick(null, position, position);
		idle();
	}

	@Test
	public void listShowsEntriesNewestDateFirstWithTheirCountOrTheEmptyView() {
		// With no entries the count reads (0) and the empty view is shown.
		BaseEntryListActivity empty = openList(EntryTimestamp.Created);
		assertEquals("(0)", empty.getEntryCountView().getText().toString());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());

		DiaryEntry redated = addEntry("Older", "first", 2024, 5, 5);
		addEntry("Newer", "second", 2024, 1, 5);
		// The first entry is stored in June and then redated to January 5 through the repository.
		// The list therefore follows the stored date and not the order of insertion, which puts
		// the February entry "Newer" first.
		redated.getDate().set(2024, 0, 5);
		app().getRepository().updateEntry(redated);
		BaseEntryListActivity list = openList(EntryTimestamp.Created);
		assertEquals("(2)", list.getEntryCountView().getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.empty).getVisibility());
		// A row's text is the title and the text joined by a line break.
		assertEquals("Newer\nsecond", text(row(list, 0), R.id.tvContent));
		assertEquals("Older\nfirst", text(row(list, 1), R.id.tvContent));
		assertEquals("January 5, 2024", text(row(list, 1), R.id.tvDate));
	}

	@Test
	public void optionsPopupGroupsByMonthExpandedAndSortsByUpdateAndKeepsBoth() {
		DiaryEntry edited = addEntry("March", "edited later", 2024, 2, 1);
		addEntry("April", "", 2024, 3, 2);
		addEntry("April too", "", 2024, 3, 9);
		// The March entry's modified date moves to May 20, so under the Updated sort it leads
		// although its date is the oldest.
		edited.getModified().set(2024, 4, 20);
		app().getRepository().updateEntry(edited);
		BaseEntryListActivity list = openList(EntryTimestamp.Created);

		choose(list, 7);
		assertEquals("Updated", app().getPreferences().getString("SortBy", null));
		assertEquals("March\nedited later", text(row(list, 0), R.id.tvContent));

		// Grouping restarts the screen: the old activity finishes, and the intent it starts is
		// opened as a new one.
		choose(list, 1);
		assertTrue(list.isFinishing());
		BaseEntryListActivity grouped = open(nextStarted());
		ExpandableListView groups = (ExpandableListView) grouped.getListView();
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		// The Updated sort still holds, so the groups follow the modified dates: May 2024 holds
		// the edited entry and April 2024 holds the other two.
		assertEquals("May 2024", groups.getExpandableListAdapter().getGroup(0));
		assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(1));
		assertTrue(groups.isGroupExpanded(0) && groups.isGroupExpanded(1));

		// Collapsing is stored in AppSettings as well as applied to the open list.
		choose(grouped, 2);
		assertFalse(groups.isGroupExpanded(0) || groups.isGroupExpanded(1));
		assertEquals(ViewPeriod.Month, AppSettings.getGroupBy());
		assertFalse(AppSettings.isGroupByExpanded());
	}

	@Test
	public void selectedEntriesAreDeletedAfterTheConfirmation() {
		addEntry("One", "a", 2024, 0, 1);
		addEntry("Two", "b", 2024, 0, 2);
		addEntry("Three", "c", 2024, 0, 3);
		BaseEntryListActivity list = openList(EntryTimestamp.Created);
		// The edit icon's alpha is read before selection mode starts, so it can be compared
		// afterwards.
		int editAlpha = list.getResources().getDrawable(R.drawable.ic_action_edit).getAlpha();
		// A long click starts selection mode with row 0 (Three, the newest), and a click adds row
		// 1 (Two).
		row(list, 0).performLongClick();
		row(list, 1).performClick();
		// Edit is dimmed in the selection mode only, not wherever its icon is drawn.
		assertEquals(editAlpha, list.getResources().getDrawable(R.drawable.ic_action_edit).getAlpha());
		tapAction(list, R.string.delete);
		// Delete only opens the confirmation, so all three entries are still stored at this point.
		assertEquals(3, app().getRepository().getEntries().size());

		dialog(list, "delete").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After confirming, only One, the unselected oldest entry, remains. The count is updated
		// and the selection is emptied.
		assertEquals(1, app().getRepository().getEntries().size());
		assertEquals("One", app().getRepository().getEntries().get(0).getTitle());
		assertEquals("(1)", list.getEntryCountView().getText().toString());
		assertTrue(list.getSelectedIds().isEmpty());
	}

	@Test
	public void selectedEntriesAreSharedAsOneText() {
		addEntry("One", "first text", 2024, 0, 1);
		addEntry("Two", "second text", 2024, 0, 2);
		BaseEntryListActivity list = openList(EntryTimestamp.Created);
		row(list, 0).performLongClick();
		row(list, 1).performClick();
		tapAction(list, R.string.share);

		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(app().getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Both entries are joined newest first. Each is written as date and time, title and text
		// on separate lines, with a blank line between entries.
		assertEquals("January 2, 2024, 10:00 AM\nTwo\nsecond text\n\nJanuary 1, 2024, 10:00 AM\nOne\nfirst text",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void informationDialogShowsTheEntryDates() {
		DiaryEntry entry = addEntry("One", "a", 2024, 0, 5);
		// The modified time is set apart from the 10:00 creation time so that the two dialog rows
		// show different values.
		entry.getModified().set(2024, 1, 7, 18, 30);
		app().getRepository().updateEntry(entry);
		BaseEntryListActivity list = openList(EntryTimestamp.Created);
		row(list, 0).performLongClick();
		tapAction(list, R.string.information_plural);

		ListView info = (ListView) dialog(list, "entryinfo").findViewById(R.id.lvInfo);
		// Rows come straight from the dialog list's adapter: position 0 is the created date and
		// position 1 the updated date.
		View created = info.getAdapter().getView(0, null, info);
		View updated = info.getAdapter().getView(1, null, info);
		assertEquals("Date created:", text(created, R.id.tvName));
		assertEquals("January 5, 2024 10:00 AM", text(created, R.id.tvValue));
		assertEquals("Date updated:", text(updated, R.id.tvName));
		assertEquals("February 7, 2024 6:30 PM", text(updated, R.id.tvValue));
	}
}
