/*
 * Hosts RemoveAdsFragment, found by its layout id, and forwards buy clicks and activity results to
 * it; the home action finishes the screen.
 */
package com.ixmetia.android.mydiary.inappbilling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.controller.BaseSherlockActivity;

public class RemoveAdsActivity
  extends BaseSherlockActivity
{
  /**
   * findFragmentById returns null when the layout holds no such fragment, and the callers below
   * would then throw.
   */
  private RemoveAdsFragment getFragment()
  {
    return (RemoveAdsFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentRemoveAds);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.activity_remove_ads);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Only the home item is handled; any other item returns false and is left to other handlers.
    switch (item.getItemId()){
    case android.R.id.home:
		finish();
		return true;
    default: 
    	return false;
    }
  }
  
  /**
   * Every result is forwarded; the fragment filters by request code, and the app is marked unlocked
   * whatever the outcome.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    getFragment().onActivityResult(requestCode, resultCode, data);
    app.markUnlocked();
  }
  
  public void onBuyClick(View v)
  {
    getFragment().onBuyClick(v);
  }
}
