/*
 * Checks where the launcher lands. LoginActivity is built with a given intent, and the outcome
 * depends on the stored password, the startup-screen setting, the last grouping and any shared
 * text. It either stays open, or finishes after starting the entry list, the grouped list or the
 * editor. The started intent is read back with nextStarted(), and for the lists it is built into
 * its activity to show the target accepts it.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.ViewPeriod;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: what the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * setup() takes the activity through create, start and resume, so any redirect decided there
	 * has already happened when the test looks.
	 */
	private LoginActivity launch(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private Intent launcherIntent() {
		// The package manager's launch intent for this app, as the home screen would send it.
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	@Test
	public void noPasswordAndNoStartupScreenOpensTheEntryList() {
		app();
		AppSettings.setStartupScreen(false);
		LoginActivity login = launch(launcherIntent());
		// With no password and the startup screen off, the login screen finishes straight away and
		// hands over to the list.
		assertTrue(login.isFinishing());
		Intent next = nextStarted();
		assertEquals(EntryListActivity.class.getName(), next.getComponent().getClassName());
		// The list is built while the finishing login screen still listens for its start event.
		assertFalse(Robolectric.buildActivity(EntryListActivity.class, next).setup().get().isFinishing());
	}

	@Test
	public void lastChosenGroupingOpensTheGroupedList() {
		app();
		AppSettings.setStartupScreen(false);
		AppSettings.setGroupBy(ViewPeriod.Month);
		launch(launcherIntent());
		Intent next = nextStarted();
		assertEquals(EntryGroupListActivity.class.getName(), next.getComponent().getClassName());
		// The grouping travels in the ViewAs extra as the ViewPeriod constant's name.
		assertEquals("Month", next.getStringExtra("ViewAs"));
		assertFalse(Robolectric.buildActivity(EntryGroupListActivity.class, next).setup().get().isFinishing());
	}

	@Test
	public void storedPasswordShowsTheLoginScreen() {
		app();
		AppSettings.setStartupScreen(false);
		// A stored password, here with an empty hint, keeps the login screen open with the
		// password field shown and the create-password button gone.
		DiaryStore.changePassword("secret", "", percent -> { });
		LoginActivity login = launch(launcherIntent());
		assertFalse(login.isFinishing());
		EditText password = (EditText) login.findViewById(R.id.etPassword);
		assertEquals(View.VISIBLE, password.getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.btnCreatePassword).getVisibility());
	}

	@Test
	public void sharedTextOpensTheEditorHoldingIt() {
		app();
		AppSettings.setStartupScreen(false);
		// A text/plain ACTION_SEND, as another app's share would send it; its subject and text
		// must reach the editor as the Title and Text extras.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, "Shared title").putExtra(Intent.EXTRA_TEXT, "Shared text");
		launch(share);
		Intent editor = nextStarted();
		assertEquals(EditEntryActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("Shared title", editor.getStringExtra("Title"));
		assertEquals("Shared text", editor.getStringExtra("Text"));
	}
}
