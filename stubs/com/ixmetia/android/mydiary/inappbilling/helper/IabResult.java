/*
 * Part of the billing stand-in (see BillingHelper): the outcome of a billing call, a response code
 * where 0 is success.
 */
package com.ixmetia.android.mydiary.inappbilling.helper;

public class IabResult
{
  private final int response;
  
  IabResult(int response)
  {
    this.response = response;
  }
  
  public int getResponse()
  {
    return this.response;
  }
  
  public boolean isSuccess()
  {
    return this.response == BillingHelper.RESPONSE_OK;
  }
  
  public boolean isFailure()
  {
    return !isSuccess();
  }
}
