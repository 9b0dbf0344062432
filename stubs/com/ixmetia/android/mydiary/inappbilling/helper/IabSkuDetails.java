/*
 * Part of the billing stand-in (see BillingHelper): a product's store listing. The stand-in's store
 * has no catalogue, so an inventory it answers holds none.
 */
package com.ixmetia.android.mydiary.inappbilling.helper;

public class IabSkuDetails
{
  private final String description;
  
  IabSkuDetails(String description)
  {
    this.description = description;
  }
  
  public String getDescription()
  {
    return this.description;
  }
}
