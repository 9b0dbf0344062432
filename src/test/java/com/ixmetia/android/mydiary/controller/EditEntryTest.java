/*
 * Drives the entry editor as a user would, through menu items, picker dialogs and the save and
 * cancel handlers, then checks the repository and the list. The list starts the editor for a
 * result; the test builds the editor from that recorded intent with open and later hands the
 * editor's result code back through returnTo, after which the list's count and rows are read
 * again. Picker dialogs are found by their fragment tags once the looper has idled.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.addEntry;
import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static com.ixmetia.android.mydiary.AppTestSupport.open;
import static com.ixmetia.android.mydiary.controller.EntryListTest.dialog;
import static com.ixmetia.android.mydiary.controller.EntryListTest.openList;
import static com.ixmetia.android.mydiary.controller.EntryListTest.row;
import static com.ixmetia.android.mydiary.controller.EntryListTest.tapAction;
import static com.ixmetia.android.mydiary.controller.EntryListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.EditText;

import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** Jobs 11 and 12: the entry editor, opened from the list. */
@RunWith(RobolectricTestRunner.class)
public class EditEntryTest {

	private static EditText field(EditEntryActivity editor, int id) {
		return (EditText) editor.findViewById(id);
	}

	/** Hands the editor's result back to the list, as Android does when the editor finishes. */
	private static void returnTo(BaseEntryListActivity list, ShadowActivity.IntentForResult request, EditEntryActivity editor) {
		// Passes the request's intent, the editor's result code and null data; the idle lets the
		// list's refresh run before any row is read.
		shadowOf(list).receiveResult(request.intent, shadowOf(editor).getResultCode(), null);
		idle();
	}

	@Test
	public void newEntryIsSavedWithThePickedDateAndTime() {
		BaseEntryListActivity list = openList(EntryTimestamp.Created);
		list.onOptionsItemSelected(list.menu.findItem(R.id.miAdd));
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		EditEntryActivity editor = open(request.intent);
		editor.onOptionsItemSelected(editor.menu.findItem(R.id.miAddTitle));
		field(editor, R.id.edTitle).setText("Trip");
		field(editor, R.id.edContent).setText("By the sea");
		editor.onOptionsItemSelected(editor.menu.findItem(R.id.miDate));
		// Idling lets the date picker fragment show before it is looked up by its tag.
		idle();
		DatePickerDialog date = (DatePickerDialog) dialog(editor, "datePicker");
		// The month index 4 is zero-based and reads back as 05 in the formatted date below.
		date.updateDate(2020, 4, 17);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		editor.onOptionsItemSelected(editor.menu.findItem(R.id.miTime));
		idle();
		TimePickerDialog time = (TimePickerDialog) dialog(editor, "timePicker");
		time.updateTime(8, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		editor.onSaveClick(null);

		assertTrue(editor.isFinishing());
		List<DiaryEntry> entries = app().getRepository().getEntries();
		assertEquals(1, entries.size());
		assertEquals("Trip", entries.get(0).getTitle());
		assertEquals("By the sea", entries.get(0).getText());
		// HH gives the 24-hour hour, so the picked 8 and 30 read as 08:30.
		assertEquals("2020-05-17 08:30", DateFormat.format("yyyy-MM-dd HH:mm", entries.get(0).getDate()).toString());
		returnTo(list, request, editor);
		// The count label shows the number of stored entries in parentheses, one after this save.
		assertEquals("(1)", list.getEntryCountView().getText().toString());
		assertEquals("May 17, 2020", text(row(list, 0), R.id.tvDate));
	}

	@Test
	public void emptyIsRefusedSaveAndContinueKeepsEditingAndCancelStoresNothingMore() {
		EditEntryActivity editor = open(new Intent(app(), EditEntryActivity.class));
		// Save-and-continue with neither title nor text shows the empty_entry toast and stores
		// nothing.
		editor.onOptionsItemSelected(editor.menu.findItem(R.id.miSaveAndContinue));
		assertEquals(app().getString(R.string.empty_entry), ShadowToast.getTextOfLatestToast());
		assertTrue(app().getRepository().getEntries().isEmpty());

		field(editor, R.id.edContent).setText("Kept");
		editor.onOptionsItemSelected(editor.menu.findItem(R.id.miSaveAndContinue));
		assertFalse(editor.isFinishing());
		field(editor, R.id.edContent).setText("Kept and more");
		// Cancel after an earlier save-and-continue finishes with RESULT_OK yet keeps only the
		// text from that save, so the later edit is discarded.
		editor.onCancelClick(null);

		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		List<DiaryEntry> entries = app().getRepository().getEntries();
		assertEquals(1, entries.size());
		assertEquals("Kept", entries.get(0).getText());
	}

	@Test
	public void entryEditedFromTheSelectionModeIsSavedWithANewUpdateDate() {
		addEntry("Title", "old text", 2024, 0, 5);
		BaseEntryListActivity list = openList(EntryTimestamp.Created);
		// A long click on the first row enters selection mode, whose Edit action opens the editor
		// for the selected entry.
		row(list, 0).performLongClick();
		tapAction(list, R.string.edit);
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		EditEntryActivity editor = open(request.intent);
		assertEquals("Title", field(editor, R.id.edTitle).getText().toString());
		assertEquals("old text", field(editor, R.id.edContent).getText().toString());
		field(editor, R.id.edContent).setText("new text");
		// Taken before saving, so a modified time at or after it shows the save set a fresh
		// modification time while the entry date keeps its year.
		long beforeSave = System.currentTimeMillis();
		editor.onSaveClick(null);

		List<DiaryEntry> entries = app().getRepository().getEntries();
		assertEquals(1, entries.size());
		assertEquals("new text", entries.get(0).getText());
		assertEquals(2024, entries.get(0).getDate().get(Calendar.YEAR));
		assertTrue(entries.get(0).getModified().getTimeInMillis() >= beforeSave);
		returnTo(list, request, editor);
		// Returning from the editor clears the list's selection.
		assertTrue(list.getSelectedIds().isEmpty());
		// The content cell joins title and text with a newline.
		assertEquals("Title\nnew text", text(row(list, 0), R.id.tvContent));
	}
}
