/*
 * Handles the inventory result for RemoveAdsFragment. An owned remove_ads purchase sets the stored
 * flag and finishes the activity; otherwise the product description, if present, is copied to the
 * fragment. Unless the helper is gone or the purchase is owned, billing is marked ready and the
 * view refreshed, even when the query failed.
 */
package com.ixmetia.android.mydiary.inappbilling;

import com.ixmetia.android.mydiary.inappbilling.helper.BillingListener;
import com.ixmetia.android.mydiary.inappbilling.helper.IabPurchase;
import com.ixmetia.android.mydiary.inappbilling.helper.IabResult;
import com.ixmetia.android.mydiary.inappbilling.helper.IabSkuDetails;

class RemoveAdsInventoryListener
  implements BillingListener
{
  final RemoveAdsFragment fragment;
  
  RemoveAdsInventoryListener(RemoveAdsFragment aFragment)
  {
    this.fragment = aFragment;
  }
  
  @Override
  public void onInventoryFinished(IabResult result, IabPurchase inventory)
  {
    if (this.fragment.billingHelper == null) {
      return;
    }
    if ((result.isSuccess()) && (inventory != null))
    {
      if (inventory.hasPurchase(AdsBilling.getRemoveAdsSku()))
      {
        AdsBilling.setAdsRemoved();
        this.fragment.getActivity().finish();
        return;
      }
      IabSkuDetails details = inventory.getSkuDetails(AdsBilling.getRemoveAdsSku());
      if (details != null) {
        this.fragment.skuInfo = details.getDescription();
      }
    }
    this.fragment.billingReady = true;
    this.fragment.updateView();
  }
}
