/*
 * Part of the billing stand-in (see BillingHelper): told when BillingHelper.queryInventoryAsync has
 * finished, with the inventory (IabPurchase).
 */
package com.ixmetia.android.mydiary.inappbilling.helper;

public interface BillingListener
{
  void onInventoryFinished(IabResult result, IabPurchase inventory);
}
