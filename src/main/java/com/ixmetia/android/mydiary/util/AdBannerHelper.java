/*
 * Builds an AdMob banner and forwards the hosting activity's lifecycle to it. createBanner makes
 * the view, attaches it hidden to a LinearLayout found by id, and starts an ad load. The view it
 * returns is what resume, pause and destroy take, and each of those does nothing on null, so
 * callers can pass a banner that was never created. isAdSupported compares the running API level
 * with minSdkVersion so callers can skip ads on older devices.
 */
package com.ixmetia.android.mydiary.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.ixmetia.android.common.LocaleStrings;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.crypto.DiaryStore;

/** Helpers for the AdMob banner. */
public final class AdBannerHelper {

	/**
	 * Each string goes through DiaryStore.decrypt and then LocaleStrings.reverse2 when a banner is
	 * created, and the result is registered as a test device, but only while
	 * AppSettings.isTestDevice() is true.
	 */
	private static String[] encodedTestDevices = new String[] {
		"x87Ivsi9vrvHzMm6u8q8yMi9vM29z7zKu8jNzcrHvrk=",
		"xs/PzL7Kzb3Mz8nMzb27yM7GzcnGyrm9zcq8u7zKx74=",
		"x8zHvrrPus68zby5zLzPyMnGxry7uc3Ox76+vsnJu7o=",
		"vcfJzsrHvs3Iz8rGx87PyM+6vc65u8/IuszMy7m5zco="
	};

	private static int minSdkVersion = Build.VERSION_CODES.GINGERBREAD;

	/** Returns true if running on a device that supports ads. */
	public static boolean isAdSupported() {
		return Build.VERSION.SDK_INT >= minSdkVersion;
	}

	/** Creates a hidden banner, adds it to the given layout and loads an ad. */
	public static com.google.android.gms.ads.AdView createBanner(
			final Activity activity, final int parentViewId) {

		com.google.android.gms.ads.AdView adBanner = new com.google.android.gms.ads.AdView(activity);
		adBanner.setAdUnitId(activity.getString(R.string.adUnitId));
		adBanner.setAdSize(AdSize.SMART_BANNER);
		// The banner starts GONE and nothing here makes it visible, so showing it is up to the
		// code that holds the returned view.
		adBanner.setVisibility(View.GONE);
		// parentViewId must name a LinearLayout in the activity's current layout, or the cast or
		// addView throws.
		final LinearLayout layout = (LinearLayout)activity.findViewById(parentViewId);
		layout.addView(adBanner);

		// The emulator is registered as a test device on every request, whatever the settings say.
		AdRequest.Builder builder = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		if (AppSettings.isTestDevice()) {
			for (String encoded : encodedTestDevices) {
				String deviceId = LocaleStrings.reverse2(DiaryStore.decrypt(encoded));
				builder.addTestDevice(deviceId);
			}
		}
		adBanner.loadAd(builder.build());

		return adBanner;
	}

	/** Resume banner. */
	public static void resume(final com.google.android.gms.ads.AdView adBanner) {

		if (adBanner != null) {
			adBanner.resume();
		}
	}

	/** Pause banner. */
	public static void pause(final com.google.android.gms.ads.AdView adBanner) {

		if (adBanner != null) {
			adBanner.pause();
		}
	}

	/** Destroy banner. */
	public static void destroy(final com.google.android.gms.ads.AdView adBanner) {

		if (adBanner != null) {
			// Detaches the banner's child views before the ad itself is destroyed.
			adBanner.removeAllViews();
			adBanner.destroy();
		}
	}
}
