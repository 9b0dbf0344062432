package com.ixmetia.android.mydiary.controller;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class ViewEntryAdListener extends AdListener {		
	final ViewEntryActivity activity;
	
	ViewEntryAdListener(ViewEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		// onAdOpened() stops the banner's refresh timer.
		activity.adView.stop();
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		// onAdClosed() restarts the timer with 60.
		activity.adView.start(60);
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		// onAdLoaded() shows the ad view when one exists.
		if(activity.adView != null)
			activity.adView.setVisibility(View.VISIBLE);
	}
	
}
