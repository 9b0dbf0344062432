/*
 * Stand-in for the ad library's ad size (AdSize). Only the size that AdBannerHelper asks for is
 * here: SMART_BANNER, a banner as wide as its parent and 50 dp high (the phone banner height). The
 * stand-in banner (AdView) takes that much room once shown.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/** Width that fills the parent. */
	static final int FULL_WIDTH = -1;

	/** The banner size AdBannerHelper uses: full width, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

	/** Width in dp, or FULL_WIDTH. */
	final int widthDp;
	/** Height in dp. */
	final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
