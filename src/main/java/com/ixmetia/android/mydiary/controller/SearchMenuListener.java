/*
 * Hides the add and more menu items while the search action view is expanded and shows them again
 * when it collapses.
 */
package com.ixmetia.android.mydiary.controller;

import com.actionbarsherlock.view.MenuItem;
import com.ixmetia.android.mydiary.R;

class SearchMenuListener implements MenuItem.OnActionExpandListener {
	final BaseEntryListActivity activity;

	SearchMenuListener(BaseEntryListActivity activity) {
		this.activity = activity;
	}

	private void setAddMoreVisible(boolean visible) {
		MenuItem add = activity.menu.findItem(R.id.miAdd);
		MenuItem more = activity.menu.findItem(R.id.miMore);

		// Either item may be absent from the current menu, so each is checked for null before use.
		if (add != null)
			add.setVisible(visible);
		if (more != null)
			more.setVisible(visible);
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		setAddMoreVisible(false);

		// Returning false here would stop the search view from opening.
		return true; // true to expand
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		setAddMoreVisible(true);

		return true; // true to collapse
	}
}
