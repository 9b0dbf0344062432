/*
 * Opens the security email editor, telling it through the "NewFeature" extra whether it is being
 * shown as a new feature.
 */
package com.ixmetia.android.mydiary.commands;

import android.app.Activity;
import android.content.Intent;

import com.ixmetia.android.mydiary.controller.EditSecurityEmailActivity;
import com.ixmetia.android.mydiary.util.AppSettings;

public class EditSecurityEmailAction extends BaseAction {

    private boolean newFeature = false;

    public EditSecurityEmailAction(Activity activity, boolean newFeature) {
        super(activity);
        this.newFeature = newFeature;
    }

    public boolean openSecurityEmailEditor() {
        Intent intent = new Intent(activity, EditSecurityEmailActivity.class);
        intent.putExtra("NewFeature", newFeature);
        activity.startActivity(intent);
        // Marked as learned right after the editor is started, whether or not the user saves
        // anything there.
        AppSettings.setSecurityEmailLearned(true);
        return true;
    }

}
