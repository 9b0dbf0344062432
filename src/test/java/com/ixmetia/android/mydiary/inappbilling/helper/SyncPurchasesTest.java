/*
 * Feeds AdsBilling.syncPurchases one inventory at a time, each holding a single remove_ads record
 * in a given state, or no record at all, and checks the flag after each call. State 0 sets the
 * flag, states 1 and 2 clear it, and state 3 leaves a set flag set. An empty inventory clears it.
 * Each check starts from a known flag, so no result leans on the call before it.
 */
package com.ixmetia.android.mydiary.inappbilling.helper;

import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixmetia.android.mydiary.inappbilling.AdsBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which AdsBilling.syncPurchases follows the store's remove_ads purchase. */
@RunWith(RobolectricTestRunner.class)
public class SyncPurchasesTest {

	/** An inventory holding a remove_ads purchase in the given state. */
	private static IabPurchase inventory(int purchaseState) {
		// An IabPurchase serves here as the inventory container, and its only record uses the
		// app's remove_ads SKU.
		IabPurchase inventory = new IabPurchase();
		inventory.addPurchase(new IabPurchaseRecord(AdsBilling.getRemoveAdsSku(), purchaseState));
		return inventory;
	}

	@Test
	public void purchasedSetsTheFlagCancelledRefundedOrMissingClearIt() {
		app();
		AdsBilling.clearAdsRemoved();
		AdsBilling.syncPurchases(inventory(0));
		assertTrue(AdsBilling.isAdsRemoved());
		AdsBilling.syncPurchases(inventory(1));
		assertFalse(AdsBilling.isAdsRemoved());

		AdsBilling.setAdsRemoved();
		AdsBilling.syncPurchases(inventory(2));
		assertFalse(AdsBilling.isAdsRemoved());

		AdsBilling.setAdsRemoved();
		AdsBilling.syncPurchases(inventory(3));
		assertTrue(AdsBilling.isAdsRemoved());
		AdsBilling.syncPurchases(new IabPurchase());
		assertFalse(AdsBilling.isAdsRemoved());
	}
}
