/*
 * Shows the font size picker as a dialog fragment when the host is a FragmentActivity, or as a
 * separate activity otherwise, and returns true either way.
 */
package com.ixmetia.android.mydiary.commands;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ixmetia.android.mydiary.controller.SetFontSizeActivity;
import com.ixmetia.android.mydiary.dialogs.FontSizeDialog;

public class SetFontSizeAction extends BaseAction {

	public SetFontSizeAction(Activity activity) {
		super(activity);
	}

	public boolean showFontSizeDialog() {
		if (activity instanceof FragmentActivity) {
			FontSizeDialog dialog = FontSizeDialog.newInstance();
			dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "fontsize");
		} else {
			Intent intent = new Intent(activity, SetFontSizeActivity.class);
			activity.startActivity(intent);
		}
		return true;
	}

}
