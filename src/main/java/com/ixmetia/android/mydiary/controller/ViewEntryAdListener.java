package com.ixmetia.android.mydiary.controller;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class ViewEntryAdListener extends AdListener {		
	final ViewEntryActivity activity;
	
	ViewEntryAdListener(ViewEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void b() {
		super.b();
		// b() stops the banner's refresh timer.
		activity.adView.stop();
	}

	@Override
	public void c() {
		super.c();
		// c() restarts the timer with 60.
		activity.adView.start(60);
	}

	@Override
	public void a() {
		super.a();
		// a() shows the ad view when one exists.
		if(activity.adView != null)
			activity.adView.setVisibility(View.VISIBLE);
	}
	
}
