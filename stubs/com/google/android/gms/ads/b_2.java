/*
 * Stand-in for the ad library's ad request (shrunken name b_2), built by d_2. It holds the test
 * device ids it was built with; the stand-in banner (AdView) fetches nothing with it.
 */
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.Set;

public final class b_2 {

	/** The id that names the emulator as a test device. */
	public static final String a = "B3EEABB8EE11C2BE770B684D95219ECB";

	final Set<String> testDevices;

	b_2(Set<String> testDevices) {
		this.testDevices = Collections.unmodifiableSet(testDevices);
	}
}
