/*
 * Stand-in for the ad library's banner view (com.google.android.gms.ads.AdView), with the members
 * the app calls. No ad service is reached and nothing is fetched or drawn: the banner is an empty
 * view that takes the room of its ad size (AdSize). loadAd(AdRequest) finishes on the main looper
 * (posted, so a listener set right after the call still hears it) and reports onAdLoaded() to the
 * listener, which lets the app show the banner. resume() and pause() resume and pause it,
 * destroy() destroys it (pending reports are dropped). start(int) and stop() are the banner's
 * refresh timer: while started and not paused it loads its last request again every given number
 * of seconds.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;
	private AdRequest request;
	private boolean paused = false;
	/** Refresh interval in seconds; 0 while the refresh timer is stopped. */
	private int refreshSeconds = 0;

	private final Runnable loaded = new Runnable() {
		@Override
		public void run() {
			if (adListener != null) {
				adListener.onAdLoaded();
			}
		}
	};

	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			loadAd(request);
			scheduleRefresh();
		}
	};

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Loads an ad: nothing is fetched; the load finishes on the main looper as loaded. */
	public void loadAd(AdRequest request) {
		this.request = request;
		handler.post(loaded);
	}

	/** Resumes the banner (and its refresh timer, if started). */
	public void resume() {
		paused = false;
		scheduleRefresh();
	}

	/** Pauses the banner: the refresh timer waits until resume(). */
	public void pause() {
		paused = true;
		handler.removeCallbacks(refresh);
	}

	/** Destroys the banner: pending reports and refreshes are dropped, the listener is let go. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		adListener = null;
		request = null;
		refreshSeconds = 0;
	}

	/** Starts the refresh timer: the last request is loaded again every given number of seconds. */
	public void start(int seconds) {
		refreshSeconds = seconds;
		scheduleRefresh();
	}

	/** Stops the refresh timer. */
	public void stop() {
		refreshSeconds = 0;
		handler.removeCallbacks(refresh);
	}

	private void scheduleRefresh() {
		handler.removeCallbacks(refresh);
		if (refreshSeconds > 0 && !paused && request != null) {
			handler.postDelayed(refresh, refreshSeconds * 1000L);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		int width = adSize.widthDp == AdSize.FULL_WIDTH
				? MeasureSpec.getSize(widthMeasureSpec) : Math.round(adSize.widthDp * density);
		int height = Math.round(adSize.heightDp * density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
