/*
 * Opens the notes app's store page through a market: URI. If the launch throws, a long toast says
 * the store is missing and false is returned.
 */
package com.ixmetia.android.mydiary.commands;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixmetia.android.mydiary.R;

public class RateMyNotesAction extends BaseAction {

    public RateMyNotesAction(Activity activity) {
        super(activity);
    }

    public boolean openMyNotesStore() {
        boolean success = true;
        try {
            Intent rateApp = new Intent(Intent.ACTION_VIEW);
            rateApp.setData(Uri.parse("market://details?id=net.example.android.mynotes"));
            activity.startActivity(rateApp);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.google_play_store_not_installed), Toast.LENGTH_LONG).show();
            success = false;
        }
        return success;
    }

}
