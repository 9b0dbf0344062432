/*
 * Checks the viewer's ad banner: with ads not removed the viewer puts adView as the last child of
 * mainLayout, GONE until the main looper runs its load, and with ads removed it creates none.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.addEntry;
import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.inappbilling.AdsBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 24: the ad banner in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

	/** Creates the viewer with the extras the entry list sends; the banner's load is not yet run. */
	private ViewEntryActivity view(DiaryEntry entry) {
		Intent intent = new Intent(app(), ViewEntryActivity.class).putExtra("EntryId", entry.getId())
				.putExtra("EntryIds", new long[] { entry.getId() });
		// Only create() runs, so later lifecycle steps and posted work wait until the test idles
		// the looper.
		return Robolectric.buildActivity(ViewEntryActivity.class, intent).create().get();
	}

	@Test
	public void viewerShowsItsBannerOnceLoadedAndNoneWhenAdsAreRemoved() {
		app();
		// Cleared first so the banner path is taken whatever the setting was before.
		AdsBilling.clearAdsRemoved();
		DiaryEntry entry = addEntry("Title", "Text", 2024, 0, 5);
		ViewEntryActivity viewer = view(entry);
		LinearLayout main = (LinearLayout) viewer.findViewById(R.id.mainLayout);
		assertSame(viewer.adView, main.getChildAt(main.getChildCount() - 1));
		assertEquals(View.GONE, viewer.adView.getVisibility());
		idle();
		assertEquals(View.VISIBLE, viewer.adView.getVisibility());

		AdsBilling.setAdsRemoved();
		// A viewer built after setAdsRemoved has a null adView, so the flag is read when the
		// viewer is created.
		assertNull(view(entry).adView);
	}
}
