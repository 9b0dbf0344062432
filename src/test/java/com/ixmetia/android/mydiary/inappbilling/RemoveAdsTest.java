/*
 * Checks the remove-ads flow when the store reports no purchase. Opening the entry list clears a
 * remove-ads flag that was set beforehand. The settings item opens the purchase screen with its
 * button and text. A purchase attempt disables the button, then shows a failure toast and enables
 * it again, with the flag still clear.
 */
package com.ixmetia.android.mydiary.inappbilling;

import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static com.ixmetia.android.mydiary.AppTestSupport.nextStarted;
import static com.ixmetia.android.mydiary.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.controller.EntryListActivity;
import com.ixmetia.android.mydiary.controller.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 25: remove ads, against the billing stand-in that answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

	@Test
	public void storeAnswersUnpaidSoAdsStayAndTheListClearsAStaleFlag() {
		app();
		// Flags are set as if a purchase had been recorded before. Opening the list syncs with the
		// store, which answers unpaid, so the flag must be cleared.
		AdsBilling.setAdsRemoved();
		AdsBilling.setAdsEnabled(true);
		open(new Intent(app(), EntryListActivity.class));
		assertFalse(AdsBilling.isAdsRemoved());

		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		// The preference click handler is called directly with the remove-ads preference, and the
		// screen it started is opened from nextStarted().
		settings.onPreferenceClick(settings.findPreference(settings.getString(R.string.preference_remove_ads)));
		RemoveAdsActivity screen = open(nextStarted());
		Button buy = (Button) screen.findViewById(R.id.btnBuy);
		assertTrue(buy.isEnabled());
		assertEquals("Remove ads", buy.getText().toString());
		assertEquals("Remove all ads from My Diary with a one-time purchase.",
				((TextView) screen.findViewById(R.id.tvBuyInfo)).getText().toString());

		buy.performClick();
		// The button stays disabled while the purchase is pending. idle() delivers the store's
		// answer, which ends in the failure toast and a re-enabled button.
		assertFalse(buy.isEnabled());
		idle();
		assertEquals("The purchase failed.", ShadowToast.getTextOfLatestToast());
		assertTrue(buy.isEnabled());
		assertFalse(AdsBilling.isAdsRemoved());
	}
}
