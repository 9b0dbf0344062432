/*
 * Copies every diary entry into a notes application's content provider on a background thread,
 * tagging each row with the same folderId and publishing a one-based count per entry. Progress and
 * completion reach the attached ExportProgressDialog through its static current field, so a dialog
 * recreated during the export is still updated and dismissed. When all inserts succeed, a
 * broadcast announces the data change and a toast reports success. The first failed insert stops
 * the export.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixmetia.android.common.Logger;
import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.List;

class ExportNotesTask extends AsyncTask<Void, Integer, Boolean> {

	final ExportProgressDialog owner;

	private MyDiaryApp app;

	public ExportNotesTask(ExportProgressDialog owner, MyDiaryApp app) {
		this.owner = owner;
		this.app = app;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return exportNotes(params);
	}

	@Override
	protected void onProgressUpdate(Integer... params) {
		updateProgress(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	protected Boolean exportNotes(Void... params) {
		// Interruption during these pauses is ignored, so the export runs even if the thread is
		// interrupted.
		try {
			Thread.sleep(500);
		} catch (InterruptedException ex) {
			// Ignore
		}
		Uri providerUri = Uri.parse("content://net.kreosoft.android.mynotes.NoteProvider");
		List<DiaryEntry> entries = app.getRepository().getEntries();
		for (int i = 0; i < entries.size(); i++) {
			try {
				// A failure to publish progress is swallowed so that it cannot abort the copy.
				publishProgress(i + 1);
			} catch (Exception ex) {
				// Can be ignored
			}
			DiaryEntry entry = entries.get(i);
			ContentValues values = new ContentValues();
			values.put("id", entry.getId());
			values.put("title", entry.getTitle());
			values.put("content", entry.getText());
			values.put("dateCreated", entry.getDate().getTimeInMillis());
			values.put("dateUpdated", entry.getModified().getTimeInMillis());
			// Every row gets the constant value 4 for folderId, whatever the entry holds.
			values.put("folderId", 4);
			// A failed insert logs the exception and returns false at once. Earlier rows stay in
			// the target provider, and the change broadcast is skipped.
			try {
				app.getContentResolver().insert(providerUri, values);
			} catch (Exception ex) {
				Logger.logException("ContentResolver.insert", ex);
				return false;
			}
		}

		try {
			Thread.sleep(500);
		} catch (InterruptedException ex) {
			// Ignore
		}

		// Notify MyNotes application that data has changed
		app.sendBroadcast(new Intent("net.kreosoft.android.mynotes.PROVIDER_DATA_CHANGED"));

		return true;
	}

	protected void updateProgress(Integer... params) {
		// The attached dialog may be gone between updates, so the new value is applied only when
		// both current and its dialog exist. The value matches setMax, so the last entry fills the
		// bar.
		if (ExportProgressDialog.current != null
				&& ExportProgressDialog.current.getDialog() != null) {
			ProgressDialog dialog = (ProgressDialog) ExportProgressDialog.current.getDialog();
			dialog.setProgress(params[0]);
		}
	}

	protected void showResult(Boolean result) {
		if (ExportProgressDialog.current != null) {
			// Dismissal goes through current, while the toast uses the activity of the original
			// owner. A false result dismisses the dialog silently.
			ExportProgressDialog.current.dismissAllowingStateLoss();
		}
		if (result) {
			Toast.makeText(owner.getActivity(), R.string.export_success, Toast.LENGTH_SHORT).show();
		}
	}
}
