/*
 * Runs the ad-removal screen. A BillingHelper is created once, and the setup, inventory and
 * purchase listeners write into this fragment's package-visible fields, then call updateView.
 * Setup sets billingSupported and, on success, queries inventory. The inventory result sets
 * billingReady and the product description, and a purchase sets adsRemoved. The instance is
 * retained across configuration changes, and once onDestroy disposes the helper, each listener
 * finds it null and returns.
 */
package com.ixmetia.android.mydiary.inappbilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.inappbilling.helper.BillingHelper;
import com.ixmetia.android.mydiary.inappbilling.helper.BillingListener;
import com.ixmetia.android.mydiary.inappbilling.helper.IabPurchaseListener;

public class RemoveAdsFragment
  extends SherlockFragment
{
  private final int purchaseRequestCode = 1;
  /**
   * Null while setup is pending, then the setup result; null and true both hide the not-supported
   * text.
   */
  Boolean billingSupported = null;
  boolean billingReady = false;
  boolean adsRemoved = false;
  boolean purchaseInProgress = false;
  String skuInfo;
  BillingHelper billingHelper = null;
  BillingListener inventoryListener;
  IabPurchaseListener purchaseListener;
  
  public RemoveAdsFragment()
  {
    this.inventoryListener = new RemoveAdsInventoryListener(this);
    this.purchaseListener = new RemoveAdsPurchaseListener(this);
  }
  
  /**
   * Needs getView() to be non-null, so it must run after onCreateView. The buy button is enabled
   * only when billing is supported and ready and no purchase is running.
   */
  final void updateView()
  {
    TextView buyInfo = (TextView)getView().findViewById(R.id.tvBuyInfo);
    TextView notSupported = (TextView)getView().findViewById(R.id.tvNotSupported);
    Button buyButton = (Button)getView().findViewById(R.id.btnBuy);
    if (this.adsRemoved)
    {
      buyInfo.setText(getString(R.string.purchase_thank_you));
      buyButton.setVisibility(View.GONE);
    }
    else
    {
      buyInfo.setText(Html.fromHtml(getString(R.string.remove_ads_info, new Object[] { "<b>" + getString(R.string.app_name) + "</b>" })));
      buyButton.setVisibility(View.VISIBLE);
    }
    buyButton.setEnabled((Boolean.TRUE.equals(this.billingSupported)) && (this.billingReady) && (!this.purchaseInProgress));
    // With no description, the button reads as connecting while billing is not ready and not known
    // to be unsupported, and shows the plain label otherwise; a description goes on a second line.
    if (TextUtils.isEmpty(this.skuInfo))
    {
      if ((!this.billingReady) && (!Boolean.FALSE.equals(this.billingSupported))) {
        buyButton.setText(getString(R.string.google_play_connecting));
      } else {
        buyButton.setText(getString(R.string.remove_ads));
      }
    }
    else {
      buyButton.setText(getString(R.string.remove_ads) + "\n" + this.skuInfo);
    }
    if ((this.billingSupported == null) || (Boolean.TRUE.equals(this.billingSupported))) {
      notSupported.setVisibility(View.GONE);
    } else {
      notSupported.setVisibility(View.VISIBLE);
    }
  }
  
  private void setupBilling()
  {
    // Created at most once, so a retained instance does not repeat setup when its activity is
    // re-created.
    if (this.billingHelper == null)
    {
      this.billingHelper = new BillingHelper(getActivity(), AdsBilling.getLicenseKey());
      this.billingHelper.enableDebugLogging(false);
      this.billingHelper.startSetup(new RemoveAdsSetupListener(this));
    }
  }
  
  private void disposeBilling()
  {
    // Errors from dispose are ignored and the field is nulled regardless; listeners check for that
    // null before acting.
    try
    {
      if (this.billingHelper != null) {
        this.billingHelper.dispose();
      }
    }
    catch (Exception e) {}
    this.billingHelper = null;
  }
  
  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // When the shared flag is set, it is cleared and the activity finishes any activity it started
    // with request code 1, the code used for purchases. The flag starts true, so this runs on the
    // first attach in the process.
    if (AdsBilling.isBillingReady())
    {
      AdsBilling.setBillingReady(false);
      activity.finishActivity(1);
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    disposeBilling();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_remove_ads, container, false);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    updateView();
    setupBilling();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Results that arrive before setup or after dispose are dropped; only request code 1, which
    // launchPurchaseFlow uses, reaches the helper.
    if (this.billingHelper == null) {
      return;
    }
    switch (requestCode)
    {
    case 1: 
      this.billingHelper.handleActivityResult(requestCode, resultCode, data);
      break;
    }
  }
  
  public void onBuyClick(View v)
  {
    // The button is disabled before launch so it cannot be pressed twice. If launching throws,
    // including on a null helper, a toast is shown and the button comes back; otherwise the
    // purchase listener resets the flag.
    this.purchaseInProgress = true;
    updateView();
    try
    {
      this.billingHelper.launchPurchaseFlow(getActivity(), AdsBilling.getRemoveAdsSku(), 1, this.purchaseListener, "");
    }
    catch (Exception e)
    {
      Toast.makeText(getActivity(), getString(R.string.purchase_failed), Toast.LENGTH_LONG).show();
      this.purchaseInProgress = false;
      updateView();
    }
  }
}
