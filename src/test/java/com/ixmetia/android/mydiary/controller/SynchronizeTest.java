package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.addEntry;
import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static com.ixmetia.android.mydiary.AppTestSupport.nextStarted;
import static com.ixmetia.android.mydiary.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.accounts.SyncTask;
import com.ixmetia.android.mydiary.database.DiaryDao;
import com.ixmetia.android.mydiary.database.DiaryRepository;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.TreeSet;

/** Job 23: Google Drive synchronisation, against the Drive stand-in's folder. */
@RunWith(RobolectricTestRunner.class)
public class SynchronizeTest {

	@Rule
	public TemporaryFolder drive = new TemporaryFolder();

	@Before
	public void shareDrive() {
		System.setProperty("drive.stub.dir", drive.getRoot().getPath());
		shadowOf(AccountManager.get(app())).addAccount(new Account("other.user@example.com", "com.google"));
		shadowOf(AccountManager.get(app())).addAccount(new Account("diary.user@example.com", "com.google"));
	}

	@After
	public void unshareDrive() {
		System.clearProperty("drive.stub.dir");
	}

	/** A second device: its own database beside the app's, the same account and Drive folder. */
	static DiaryRepository otherDevice() {
		return new DiaryRepository(new ContextWrapper(app()) {
			@Override
			public File getDatabasePath(String name) {
				return super.getDatabasePath("second-" + name);
			}
		});
	}

	static String titles(DiaryDao repository) {
		TreeSet<String> titles = new TreeSet<String>();
		for (DiaryEntry entry : repository.getEntries())
			titles.add(entry.getBody());
		return titles.toString();
	}

	static void chooseAccount(String name) {
		SettingsActivity settings = open(new Intent(app(), SettingsActivity.class));
		SettingsTest.click(settings, R.string.preference_google_account);
		Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null).getComponent(), chooser.getComponent());
		shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
	}

	@Test
	public void entriesTravelBetweenTwoDevices() {
		DiaryRepository second = otherDevice();
		DiaryEntry fromSecond = new DiaryEntry();
		fromSecond.setBody("From the other device");
		second.insertEntry(fromSecond);
		chooseAccount("diary.user@example.com");
		assertTrue(new SyncTask(app(), second).sync());

		DiaryEntry mine = addEntry("Mine", "text", 2024, 2, 5);
		EntryListActivity2 list = EntryListTest.openList(EntryTimestamp.values()[0]);
		list.onOptionsItemSelected(list.menu.findItem(R.id.miSynchronize));
		Activity sync = open(nextStarted());
		assertEquals(app().getString(R.string.synchronization_success), ShadowToast.getTextOfLatestToast());
		assertTrue(sync.isFinishing());
		assertEquals("[From the other device, Mine]", titles(app().getRepository()));
		assertTrue(new File(drive.getRoot(), "diary.user@example.com").list().length > 0);

		assertTrue(new SyncTask(app(), second).sync());
		assertEquals("[From the other device, Mine]", titles(second));
	}
}
