/*
 * Stand-in for the ad library's ad request builder (shrunken name d_2): b(String) adds a test
 * device id, a() builds the request (b_2).
 */
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public final class d_2 {

	private final Set<String> testDevices = new HashSet<String>();

	/** Adds a test device id. */
	public d_2 b(String deviceId) {
		testDevices.add(deviceId);
		return this;
	}

	/** Builds the request. */
	public b_2 a() {
		return new b_2(new HashSet<String>(testDevices));
	}
}
