/*
 * Part of the billing stand-in (see BillingHelper): the inventory an inventory query answers, the
 * purchases and product listings by sku. The stand-in's store answers an empty one (no purchase, so
 * no remove_ads purchase). addPurchase is package-private and called by nothing in the app: a test
 * in this package may put a purchase into an inventory it builds and hand that to the app's code.
 */
package com.ixmetia.android.mydiary.inappbilling.helper;

import java.util.HashMap;
import java.util.Map;

public class IabPurchase
{
  private final Map<String, IabPurchaseRecord> purchases = new HashMap<String, IabPurchaseRecord>();
  private final Map<String, IabSkuDetails> skuDetails = new HashMap<String, IabSkuDetails>();
  
  IabPurchase() {}
  
  void addPurchase(IabPurchaseRecord purchase)
  {
    this.purchases.put(purchase.getSku(), purchase);
  }
  
  public IabPurchaseRecord getPurchase(String sku)
  {
    return this.purchases.get(sku);
  }
  
  public boolean hasPurchase(String sku)
  {
    return this.purchases.containsKey(sku);
  }
  
  public IabSkuDetails getSkuDetails(String sku)
  {
    return this.skuDetails.get(sku);
  }
}
