/*
 * Holds static billing state for the remove_ads purchase: a DiaryDao set by setDiary, plus an
 * ads-enabled flag and a billing-ready flag that both start true. The removed state is read from
 * the DAO's sync-enabled flag and written through setDirty. syncPurchases brings that state into
 * line with a purchase inventory. setDiary must run before any method that touches the DAO.
 */
package com.ixmetia.android.mydiary.inappbilling;

import com.ixmetia.android.common.LocaleStrings;
import com.ixmetia.android.mydiary.database.DiaryDao;
import com.ixmetia.android.mydiary.inappbilling.helper.IabPurchase;
import com.ixmetia.android.mydiary.inappbilling.helper.IabPurchaseRecord;

import java.util.ArrayList;

public class AdsBilling {
  private static boolean adsEnabled = true;
  private static DiaryDao diary = null;
  private static boolean billingReady = true;
  
  public static void setDiary(DiaryDao mDiary) {
	  AdsBilling.diary = mDiary;
  }
  public static String getLicenseKey() {
    // Returns what LocaleStrings.reverse2 makes of this fixed literal; RemoveAdsFragment passes
    // the result to BillingHelper.
    return LocaleStrings.reverse2("BAQADIwPyC2i1TyLV+i9YgnQvWDiicPiV3P3iipfL3w8ZmDHUUgGBm8udaIHcRZ7Eirj/WCKHsmqfAVQsrMBeETezt0qDLZ8xYcLZJQ8pzZKwMoNG3e+XYa+/keqAvFTPcjMR1tQSb6gifO7mHOji417caTDUrl5JVp1O+KLRHptImdy54o+ZKAnbbJx76owGsXNhHREDRnhqJB0bO/Yc1mhBWLZU97sz7ErtQuwCkJGCeqaBmjCjA5qujSVLfU/XUbrAKyon9oJGlnszs3iMSmNNPjOXs+jzKpS+oHm8gL6IqliEQ7CL1CriBguLhymYEq7oXzsUgTHNs/VAfygjnhR+HenAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM");
  }
  
  /**
   * Builds a new list on each call, holding only the remove_ads id, for inventory queries.
   */
  public static ArrayList<String> getSkus()
  {
    ArrayList<String> skus = new ArrayList<String>();
    skus.add(getRemoveAdsSku());
    return skus;
  }
  
  public static String getRemoveAdsSku()
  {
    return "remove_ads";
  }
  
  public static boolean isAdsRemoved()
  {
	  return diary.isSyncEnabled();
  }
  
  public static void setAdsRemoved()
  {
	diary.setDirty(true);
  }
  
  public static void clearAdsRemoved()
  {
	  diary.setDirty(false);
  }
  
  /**
   * Purchase state 0 sets the flag and states 1 or 2 clear it; any other state leaves it as is,
   * and a missing purchase clears it. The isAdsRemoved checks skip writing a value that is already
   * stored.
   */
  public static void syncPurchases(IabPurchase aInventory)
  {
    IabPurchaseRecord inventoryPurchase = aInventory.getPurchase(getRemoveAdsSku());
    if (inventoryPurchase != null)
    {
      if (inventoryPurchase.getPurchaseState() == 0)
      {
        if (!isAdsRemoved()) {
          setAdsRemoved();
        }
      }
      else if (((inventoryPurchase.getPurchaseState() == 1) || (inventoryPurchase.getPurchaseState() == 2)) && 
        (isAdsRemoved())) {
        clearAdsRemoved();
      }
    }
    else if (isAdsRemoved()) {
      clearAdsRemoved();
    }
  }
  
  public static boolean isAdsEnabled()
  {
    return adsEnabled;
  }
  
  public static void setAdsEnabled(boolean aAdsEnabled)
  {
    adsEnabled = aAdsEnabled;
  }
  
  public static boolean isBillingReady() {
    return billingReady;
  }
  
  public static void setBillingReady(boolean aBillingReady) {
    billingReady = aBillingReady;
  }
}
