/*
 * Copies every diary entry from the app repository into another application's content provider on
 * a background thread, publishing a one-based count as it goes. Progress updates and the final
 * result go to whichever ExportProgressFragment is attached at that moment, through its static
 * current field rather than the stored owner, so a recreated fragment still receives them. On
 * success, a broadcast tells the receiving side that its data changed, and a toast confirms the
 * export.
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

class ExportDiaryTask extends AsyncTask<Void, Integer, Boolean> {

	final ExportProgressFragment owner;

	private MyDiaryApp app;

	public ExportDiaryTask(ExportProgressFragment owner, MyDiaryApp app) {
		this.owner = owner;
		this.app = app;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return exportEntries(params);
	}

	@Override
	protected void onProgressUpdate(Integer... params) {
		updateProgress(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	/**
	 * Interruption during the half-second pauses before and after the loop is swallowed, so an
	 * interrupted task still performs the whole export.
	 */
	protected Boolean exportEntries(Void... params) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException ex) {
			// Ignore
		}
		Uri providerUri = Uri.parse("content://net.kreosoft.android.mydiary.EntryProvider");
		List<DiaryEntry> entries = app.getRepository().getEntries();
		// Progress is i + 1, so with 3 entries the values 1, 2 and 3 are published and the last
		// value equals the entry count.
		for (int i = 0; i < entries.size(); i++) {
			try {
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
			// Any insert exception is logged and ends the export with false. Rows inserted before
			// it are not removed here, and no broadcast is sent.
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

		// Notify the receiving application that its data has changed
		app.sendBroadcast(new Intent("net.kreosoft.android.mydiary.PROVIDER_DATA_CHANGED"));

		return true;
	}

	protected void updateProgress(Integer... params) {
		// Both checks are needed because the task can outlive the fragment and its dialog; when no
		// dialog exists, the update is dropped. The cast requires the dialog to be a
		// ProgressDialog.
		if (ExportProgressFragment.current != null
				&& ExportProgressFragment.current.getDialog() != null) {
			ProgressDialog dialog = (ProgressDialog) ExportProgressFragment.current.getDialog();
			dialog.setProgress(params[0]);
		}
	}

	protected void showResult(Boolean result) {	
		if (ExportProgressFragment.current != null) {
			ExportProgressFragment.current.dismissAllowingStateLoss();
		}
		// Failure shows no message here, only the dismissal above. The success toast uses the
		// activity of the owner given at construction, not current.
		if (result) {
			Toast.makeText(owner.getActivity(), R.string.export_success, Toast.LENGTH_SHORT).show();
		}
	}
}
