/*
 * Stand-in for the ad library's ad request (AdRequest), built by AdRequest.Builder. It holds the
 * test device ids it was built with; the stand-in banner (AdView) fetches nothing with it.
 * Builder.addTestDevice(String) adds a test device id, Builder.build() builds the request.
 */
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AdRequest {

	/** The id that names the emulator as a test device. */
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

	final Set<String> testDevices;

	AdRequest(Set<String> testDevices) {
		this.testDevices = Collections.unmodifiableSet(testDevices);
	}

	public static final class Builder {

		private final Set<String> testDevices = new HashSet<String>();

		/** Adds a test device id. */
		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		/** Builds the request. */
		public AdRequest build() {
			return new AdRequest(new HashSet<String>(testDevices));
		}
	}
}
