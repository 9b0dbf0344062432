/*
 * Stand-in for the ad library's banner listener (com.google.android.gms.ads.AdListener), whose
 * methods the app calls under their shrunken names. No ad service is reached here: the stand-in
 * banner (AdView) calls a() once each load it is given has finished; it shows no ad that could be
 * opened, so b() and c() are called by nothing but the app's own overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	/** An ad has loaded into the banner. */
	public void a() {
	}

	/** The banner's ad has opened over the app. */
	public void b() {
	}

	/** The opened ad has closed and the user is back in the app. */
	public void c() {
	}
}
