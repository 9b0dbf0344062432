/*
 * Stand-in for the ad library's ad size (shrunken name e_2). Only the size that AdBannerHelper asks
 * for is here: g, a banner as wide as its parent and 50 dp high (the phone banner height). The
 * stand-in banner (AdView) takes that much room once shown.
 */
package com.google.android.gms.ads;

public final class e_2 {

	/** Width that fills the parent. */
	static final int FULL_WIDTH = -1;

	/** The banner size AdBannerHelper uses: full width, 50 dp high. */
	public static final e_2 g = new e_2(FULL_WIDTH, 50);

	/** Width in dp, or FULL_WIDTH. */
	final int widthDp;
	/** Height in dp. */
	final int heightDp;

	private e_2(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
