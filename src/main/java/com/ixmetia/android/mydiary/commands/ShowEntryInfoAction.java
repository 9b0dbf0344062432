/*
 * Shows the info dialog fragment for one entry id. The host must be a FragmentActivity, since the
 * cast throws ClassCastException for any other Activity.
 */
package com.ixmetia.android.mydiary.commands;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ixmetia.android.mydiary.dialogs.EntryInfoDialogFragment;

public class ShowEntryInfoAction extends BaseAction {

    private long entryId;

    public ShowEntryInfoAction(Activity activity, long entryId) {
        super(activity);
        this.entryId = entryId;
    }

    public boolean showEntryInfo() {
        EntryInfoDialogFragment dialog = EntryInfoDialogFragment.newInstance(entryId);
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "entryinfo");
        return true;
    }

}
