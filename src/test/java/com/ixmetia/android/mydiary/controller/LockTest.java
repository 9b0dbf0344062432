package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.nextStarted;
import static com.ixmetia.android.mydiary.controller.LoginTest.logIn;
import static com.ixmetia.android.mydiary.controller.PasswordTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.crypto.DiaryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Job 5: the Lock item, and the lock after 30 s in the background. The app's classes are
 * instrumented here so that their System.currentTimeMillis follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixmetia.android.mydiary")
public class LockTest {

	/** Logs in on the login screen and shows the entry list it opens. */
	private ActivityController<EntryListActivity> loggedInList() {
		logIn(login("secret1", ""), "secret1");
		Intent list = nextStarted();
		return Robolectric.buildActivity(EntryListActivity.class, list).setup();
	}

	/** Sends the list to the background for the given time and brings it back. */
	private Intent backgroundFor(ActivityController<EntryListActivity> list, int seconds) {
		list.pause().stop();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		list.restart().resume();
		return nextStarted();
	}

	@Test
	public void lockItemReturnsToTheLoginScreen() {
		EntryListActivity list = loggedInList().get();
		assertNull(nextStarted());
		list.onOptionsItemSelected(list.menu.findItem(R.id.miLock));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(list.isFinishing());
		assertEquals("", DiaryStore.getCurrentPassword());
	}

	@Test
	public void backgroundOverThirtySecondsAsksForThePasswordAgain() {
		ActivityController<EntryListActivity> list = loggedInList();
		assertNull(backgroundFor(list, 29));
		assertEquals(LoginActivity.class.getName(), backgroundFor(list, 31).getComponent().getClassName());
	}
}
