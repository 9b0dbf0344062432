/*
 * Loads entries by id and hands their text to the system share chooser. One entry is shared as its
 * own title and text; several are joined into one text under the app name. A text over 80,000
 * characters is refused with a toast and a false result.
 */
package com.ixmetia.android.mydiary.commands;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.util.EntryFormatter;

import java.util.List;

public final class ShareEntryAction extends BaseAction {

	private long[] entryIds;
	private int requestCode;

	public ShareEntryAction(Activity activity, long entryId, int requestCode) {
		super(activity);
		this.entryIds = new long[] { entryId };
		this.requestCode = requestCode;
	}

	public ShareEntryAction(Activity activity, long[] entryIds, int requestCode) {
		super(activity);
		this.entryIds = entryIds;
		this.requestCode = requestCode;
	}

	public boolean shareEntries() {
		List<DiaryEntry> entries = repository.getEntriesByIds(entryIds);
		String text, title;
		// Any count other than one, including an empty result, takes the joined branch; an empty
		// list yields an empty text titled with the app name.
		if (entries.size() == 1) {
			title = entries.get(0).getTitle();
			text = entries.get(0).getText();
		} else {
			title = activity.getString(R.string.app_name);
			StringBuilder allText = new StringBuilder();
			for (DiaryEntry entry : entries) {
				// Entries are separated by a blank line, e.g. "date, time\ntitle\ntext\n\ndate,
				// time\ntext" when the second entry has no title.
				if (allText.length() > 0) {
					allText.append("\n\n");
				}
				allText.append(EntryFormatter.formatLongDate(activity, entry.getDate()) + ", " + EntryFormatter.formatTime(activity, entry.getDate()));
				// An empty title or text line is left out rather than adding a bare newline.
				if (!TextUtils.isEmpty(entry.getTitle())) {
					allText.append("\n" + entry.getTitle());
				}
				if (!TextUtils.isEmpty(entry.getText())) {
					allText.append("\n" + entry.getText());
				}
			}
			text = allText.toString();
		}
		boolean success = true;
		// Checks the built text's length in chars: 80,000 passes, while 80,001 is refused before
		// any intent is built.
		if (text.length() > 80000) {
			Toast.makeText(activity, R.string.text_too_long, Toast.LENGTH_LONG).show();
			success = false;
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// The title goes into both the title and subject extras, so a receiver reading either
			// one gets it.
			intent.putExtra(Intent.EXTRA_TITLE, title);
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.setType("text/plain");

			try {
				String shareString;
				// The chooser heading uses the singular string only for exactly one entry.
				if (entries.size() == 1) {
					shareString = activity.getString(R.string.share_entry_to);
				} else {
					shareString = activity.getString(R.string.share_entries_to);
				}
				activity.startActivityForResult(Intent.createChooser(intent, shareString), requestCode);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}

		return success;
	}

}
