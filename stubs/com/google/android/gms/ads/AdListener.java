/*
 * Stand-in for the ad library's banner listener (com.google.android.gms.ads.AdListener), with the
 * methods the app overrides. No ad service is reached here: the stand-in banner (AdView) calls
 * onAdLoaded() once each load it is given has finished; it shows no ad that could be opened, so
 * onAdOpened() and onAdClosed() are called by nothing but the app's own overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	/** An ad has loaded into the banner. */
	public void onAdLoaded() {
	}

	/** The banner's ad has opened over the app. */
	public void onAdOpened() {
	}

	/** The opened ad has closed and the user is back in the app. */
	public void onAdClosed() {
	}
}
