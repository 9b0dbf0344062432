/*
 * Starts an inventory query once billing setup finishes.
 */
package com.ixmetia.android.mydiary.controller;

import com.ixmetia.android.mydiary.inappbilling.helper.IabInventoryListener;
import com.ixmetia.android.mydiary.inappbilling.helper.IabResult;

class InventoryListener implements IabInventoryListener {
	final BaseEntryListActivity activity;

	InventoryListener(BaseEntryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(IabResult result) {
		// Stops if the activity's billing helper was cleared before setup completed.
		if (activity.billingHelper == null)
			return;
		// Queries only after successful setup, with activity.billingListener receiving the
		// results.
		if (result.isSuccess())
			activity.billingHelper.queryInventoryAsync(false,
					activity.billingListener);
	}
}
