/*
 * Forwards a successful inventory result with a purchase to AdsBilling.
 */
package com.ixmetia.android.mydiary.controller;

import com.ixmetia.android.mydiary.inappbilling.AdsBilling;
import com.ixmetia.android.mydiary.inappbilling.helper.BillingListener;
import com.ixmetia.android.mydiary.inappbilling.helper.IabPurchase;
import com.ixmetia.android.mydiary.inappbilling.helper.IabResult;

/**
 * Billing callback for BaseEntryListActivity.
 */
class PurchaseFinishedListener implements BillingListener {
	final BaseEntryListActivity activity;

	PurchaseFinishedListener(BaseEntryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInventoryFinished(IabResult result, IabPurchase purchase) {
		// A billing helper already set to null means billing was torn down, so the late result is
		// ignored.
		if (activity.billingHelper == null)
			return;
		if (result.isSuccess()) {
			// A null purchase leaves nothing to sync, even when the query succeeded.
			if (purchase != null)
				AdsBilling.syncPurchases(purchase);
		}
	}
}
