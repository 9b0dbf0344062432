/*
 * Part of the billing stand-in (see BillingHelper): told when a purchase flow has ended, with the
 * purchase (null when there is none).
 */
package com.ixmetia.android.mydiary.inappbilling.helper;

public interface IabPurchaseListener
{
  void onIabPurchaseFinished(IabResult result, IabPurchaseRecord info);
}
