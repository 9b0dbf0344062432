/*
 * Saves edits to an existing entry only if it is still stored and differs from the stored copy,
 * stamping the modification time first.
 */
package com.ixmetia.android.mydiary.commands;

import android.app.Activity;
import android.widget.Toast;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.Calendar;

public class UpdateEntryAction extends BaseAction {

	private DiaryEntry entry;

	public UpdateEntryAction(Activity activity, DiaryEntry entry) {
		super(activity);
		this.entry = entry;
	}

	public boolean updateEntry() {
		DiaryEntry oldEntry = repository.getEntry(entry.getId());
		boolean ret;
		// An unchanged or missing entry returns false with no toast, so its modification time
		// stays as it was.
		if (oldEntry != null && !oldEntry.equals(entry)) {
			entry.setModified(Calendar.getInstance());
			ret = repository.updateEntry(entry);
			if (ret) {
				Toast.makeText(activity, R.string.saved, Toast.LENGTH_SHORT).show();
			}
		} else {
			ret = false;
		}
		return ret;
	}

}
