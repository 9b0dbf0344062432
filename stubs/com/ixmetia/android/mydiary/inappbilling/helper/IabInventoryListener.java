/*
 * Part of the billing stand-in (see BillingHelper): told when BillingHelper.startSetup has finished.
 */
package com.ixmetia.android.mydiary.inappbilling.helper;

public interface IabInventoryListener
{
  void onSetupFinished(IabResult result);
}
