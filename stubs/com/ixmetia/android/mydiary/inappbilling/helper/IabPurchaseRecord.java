/*
 * Part of the billing stand-in (see BillingHelper): one purchase of a product (sku) and its state
 * (0 purchased, 1 cancelled, 2 refunded). The stand-in's store makes none; only a test builds one
 * (the constructor is package-private) to put into an inventory (IabPurchase).
 */
package com.ixmetia.android.mydiary.inappbilling.helper;

public class IabPurchaseRecord
{
  private final String sku;
  private final int purchaseState;
  
  IabPurchaseRecord(String sku, int purchaseState)
  {
    this.sku = sku;
    this.purchaseState = purchaseState;
  }
  
  public String getSku()
  {
    return this.sku;
  }
  
  public int getPurchaseState()
  {
    return this.purchaseState;
  }
}
