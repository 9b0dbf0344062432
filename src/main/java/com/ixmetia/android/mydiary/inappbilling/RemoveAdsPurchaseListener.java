/*
 * Handles the end of a purchase flow for RemoveAdsFragment: a remove_ads success sets the stored
 * and local flags. Then, unless the helper is gone, purchaseInProgress is cleared and the view
 * refreshed.
 */
package com.ixmetia.android.mydiary.inappbilling;

import android.widget.Toast;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.inappbilling.helper.IabPurchaseListener;
import com.ixmetia.android.mydiary.inappbilling.helper.IabPurchaseRecord;
import com.ixmetia.android.mydiary.inappbilling.helper.IabResult;

class RemoveAdsPurchaseListener
  implements IabPurchaseListener
{
  final RemoveAdsFragment fragment;
  
  RemoveAdsPurchaseListener(RemoveAdsFragment aFragment)
  {
    this.fragment = aFragment;
  }
  
  @Override
  public void onIabPurchaseFinished(IabResult result, IabPurchaseRecord info)
  {
    if (this.fragment.billingHelper == null) {
      return;
    }
    if (result.isFailure())
    {
      // On response code 7 the inventory is queried again, unless another async call is running,
      // and the inventory listener then updates the screen; any other failure shows a toast.
      if (result.getResponse() == 7)
      {
        if (this.fragment.billingHelper.asyncInProgress == false) {
          this.fragment.billingHelper.queryInventoryAsync(true, AdsBilling.getSkus(), this.fragment.inventoryListener);
        }
      }
      else
      {
        Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.purchase_failed), 1).show();
      }
    }
    else if (info.getSku().equals(AdsBilling.getRemoveAdsSku()))
    {
      AdsBilling.setAdsRemoved();
      this.fragment.adsRemoved = true;
    }
    this.fragment.purchaseInProgress = false;
    this.fragment.updateView();
  }
}
