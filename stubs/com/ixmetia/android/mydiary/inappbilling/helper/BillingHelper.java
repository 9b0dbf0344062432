/*
 * Stand-in for the in-app billing helper that the remove-ads screen (inappbilling/) and the entry
 * list call, with the members they call. No billing service is reached: the store it stands for
 * sells nothing here, so it always answers unpaid.
 * - startSetup: setup works (response 0).
 * - queryInventoryAsync: success, with an empty inventory (no remove_ads purchase, no listings).
 * - launchPurchaseFlow: the store's purchase screen can't be had, so the flow returns at once as
 *   cancelled by the user (response -1005) through handleActivityResult, the path a real result
 *   takes; a result delivered with any other code ends it as failed verification (response -1003),
 *   since no purchase can be checked against the licence key here. Nothing ends a flow as paid.
 * Every listener is called on the main looper (posted through a Handler, never during the call that
 * started it), as the service's answers would arrive; dispose drops the ones still pending.
 * Only a test may hold a paid purchase: see IabPurchase.
 */
package com.ixmetia.android.mydiary.inappbilling.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class BillingHelper
{
  static final int RESPONSE_OK = 0;
  static final int RESPONSE_VERIFICATION_FAILED = -1003;
  static final int RESPONSE_USER_CANCELLED = -1005;
  
  /**
   * True while a query or a purchase flow runs; another one may not start then.
   */
  public boolean asyncInProgress = false;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private boolean debugLogging = false;
  private boolean setupDone = false;
  private int purchaseRequestCode;
  private IabPurchaseListener purchaseListener;
  
  /**
   * The key is taken as the billing service's helper takes it; no purchase arrives here to be
   * checked against it.
   */
  public BillingHelper(Context context, String base64PublicKey) {}
  
  public void enableDebugLogging(boolean enable)
  {
    this.debugLogging = enable;
  }
  
  public void startSetup(final IabInventoryListener listener)
  {
    logDebug("Starting setup.");
    this.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        setupDone = true;
        listener.onSetupFinished(new IabResult(RESPONSE_OK));
      }
    });
  }
  
  public void queryInventoryAsync(boolean querySkuDetails, BillingListener listener)
  {
    queryInventoryAsync(querySkuDetails, null, listener);
  }
  
  public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final BillingListener listener)
  {
    checkSetupDone("queryInventory");
    startAsync("queryInventory");
    this.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        asyncInProgress = false;
        // The store holds no purchase and lists no product.
        listener.onInventoryFinished(new IabResult(RESPONSE_OK), new IabPurchase());
      }
    });
  }
  
  public void launchPurchaseFlow(Activity act, String sku, final int requestCode, IabPurchaseListener listener, String extraData)
  {
    checkSetupDone("launchPurchaseFlow");
    startAsync("launchPurchaseFlow");
    logDebug("Purchase flow for " + sku + ": no store screen, the flow returns cancelled.");
    this.purchaseRequestCode = requestCode;
    this.purchaseListener = listener;
    this.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
      }
    });
  }
  
  /**
   * Ends the pending purchase flow with the given result, unpaid; false when no flow waits for
   * this request code.
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
  {
    if ((this.purchaseListener == null) || (requestCode != this.purchaseRequestCode)) {
      return false;
    }
    IabPurchaseListener listener = this.purchaseListener;
    this.purchaseListener = null;
    this.asyncInProgress = false;
    int response = resultCode == Activity.RESULT_CANCELED ? RESPONSE_USER_CANCELLED : RESPONSE_VERIFICATION_FAILED;
    listener.onIabPurchaseFinished(new IabResult(response), null);
    return true;
  }
  
  public void dispose()
  {
    logDebug("Disposing.");
    this.handler.removeCallbacksAndMessages(null);
    this.setupDone = false;
    this.purchaseListener = null;
  }
  
  private void checkSetupDone(String operation)
  {
    if (!this.setupDone) {
      throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
    }
  }
  
  private void startAsync(String operation)
  {
    if (this.asyncInProgress) {
      throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation is in progress.");
    }
    this.asyncInProgress = true;
  }
  
  private void logDebug(String message)
  {
    if (this.debugLogging) {
      Log.d("BillingHelper", message);
    }
  }
}
