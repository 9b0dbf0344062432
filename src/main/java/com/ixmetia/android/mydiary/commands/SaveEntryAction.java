/*
 * Builds a new entry from a date, title and body, inserts it through the repository and shows a
 * "saved" toast on success; getEntry then returns the built entry.
 */
package com.ixmetia.android.mydiary.commands;

import android.app.Activity;
import android.widget.Toast;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.Calendar;

public final class SaveEntryAction extends BaseAction {

    private Calendar date;
    private String title, body;
    private DiaryEntry entry;

    public SaveEntryAction(Activity activity, Calendar date, String title, String body) {
        super(activity);
        this.date = date;
        this.title = title;
        this.body = body;
    }

    public boolean save() {
        entry = new DiaryEntry();
        entry.setDate(date);
        entry.setTitle(title);
        entry.setText(body);
        // A positive insert result counts as saved; zero or a negative value returns false and
        // shows no toast.
        boolean ret = repository.insertEntry(entry) > 0;
        if (ret) {
            Toast.makeText(activity, R.string.saved, Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * Null until save() has run; after a failed insert it still holds the unsaved entry.
     */
    public DiaryEntry getEntry() {
        return entry;
    }

}
