/*
 * Refreshes the editor's save and add-title items whenever the menu item it is set on is clicked.
 */
package com.ixmetia.android.mydiary.controller;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.ixmetia.android.mydiary.R;

class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
	final EditEntryActivity activity;

	MenuItemClickListener(EditEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		MenuItem menuSave = activity.menu.findItem(R.id.miSaveAndContinue);
		MenuItem menuAddTitle = activity.menu.findItem(R.id.miAddTitle);

		// Save and continue is enabled only while the entry has unsaved changes.
		boolean hasChanges = activity.hasUnsavedChanges();
		menuSave.setEnabled(hasChanges);
		// Add title is enabled only while the title field is hidden (GONE), since it already shows
		// otherwise.
		menuAddTitle.setEnabled(activity.getTitleField().getVisibility() == View.GONE);

		// Returning true marks the click as handled.
		return true;
	}
}
