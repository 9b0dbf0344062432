/*
 * Deletes one or several entries by id through the repository and shows a short "deleted" toast
 * only when the repository reports success.
 */
package com.ixmetia.android.mydiary.commands;

import android.app.Activity;
import android.widget.Toast;

import com.ixmetia.android.mydiary.R;

public final class DeleteEntryAction extends BaseAction {

    private long[] entryIds;

    public DeleteEntryAction(Activity activity, long entryId) {
        super(activity);
        // A single id is wrapped in a one-element array so both constructors share delete().
        this.entryIds = new long[]{entryId};
    }

    public DeleteEntryAction(Activity activity, long[] entryIds) {
        super(activity);
        this.entryIds = entryIds;
    }

    public boolean delete() {
        boolean ret = repository.deleteEntriesByIds(entryIds);
        if (ret) {
            Toast.makeText(activity, R.string.deleted, Toast.LENGTH_SHORT).show();
        }
        return ret;
    }
}
