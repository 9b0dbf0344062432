/*
 * Receives the BillingHelper setup result and records whether billing is supported. On success,
 * with no async call running, it starts the inventory query whose listener later marks billing
 * ready. The view is refreshed either way, so a failure shows the not-supported text.
 */
package com.ixmetia.android.mydiary.inappbilling;

import com.ixmetia.android.mydiary.inappbilling.helper.IabInventoryListener;
import com.ixmetia.android.mydiary.inappbilling.helper.IabResult;

class RemoveAdsSetupListener
  implements IabInventoryListener
{
  final RemoveAdsFragment fragment;
  
  RemoveAdsSetupListener(RemoveAdsFragment aFragment)
  {
    this.fragment = aFragment;
  }
  
  @Override
  public void onSetupFinished(IabResult result)
  {
    if (this.fragment.billingHelper == null) {
      return;
    }
    this.fragment.billingSupported = Boolean.valueOf(result.isSuccess());
    if ((result.isSuccess()) && (this.fragment.billingHelper.asyncInProgress == false)) {
      this.fragment.billingHelper.queryInventoryAsync(true, AdsBilling.getSkus(), this.fragment.inventoryListener);
    }
    this.fragment.updateView();
  }
}
