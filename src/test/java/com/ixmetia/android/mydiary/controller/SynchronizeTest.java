/*
 * Exercises Drive synchronisation end to end on a temporary folder. The @Before step points the
 * system property drive.stub.dir at that folder, and the synchronised files then appear there: one
 * subfolder per account name, each file a .properties record beside a .content body. A second
 * DiaryRepository on separate database files plays another device that shares the app's settings.
 * Syncing both repositories in turn checks that entries, tags, edits and deletions cross over.
 * Helpers read the records back by title to inspect the contents index and the month files, or age
 * them past time limits. Screen tests go through the menu, Settings or SynchronizeActivity and
 * check toasts and dialogs.
 */
package com.ixmetia.android.mydiary.controller;

import static com.ixmetia.android.mydiary.AppTestSupport.addEntry;
import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static com.ixmetia.android.mydiary.AppTestSupport.idle;
import static com.ixmetia.android.mydiary.AppTestSupport.nextStarted;
import static com.ixmetia.android.mydiary.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ixmetia.android.common.DateFormats;
import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.accounts.DriveSync;
import com.ixmetia.android.mydiary.commands.DeleteEntryAction;
import com.ixmetia.android.mydiary.commands.UpdateEntryAction;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.database.DiaryDao;
import com.ixmetia.android.mydiary.database.DiaryRepository;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.entries.Tag;
import com.ixmetia.android.mydiary.util.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

/** Job 23: Google Drive synchronisation, against the Drive stand-in's folder. */
@RunWith(RobolectricTestRunner.class)
public class SynchronizeTest {

	/**
	 * The account name the tests register, and whose folder driveFiles() reads.
	 */
	private static final String ACCOUNT = "diary.user@example.com";

	/**
	 * A fresh folder for each test, removed by JUnit afterwards, that holds the synchronised
	 * files.
	 */
	@Rule
	public TemporaryFolder drive = new TemporaryFolder();

	@Before
	public void shareDrive() {
		// The property is set before any sync runs, so the files land in this test's folder. The
		// current password is cleared so each test starts without one.
		System.setProperty("drive.stub.dir", drive.getRoot().getPath());
		DiaryStore.clearCurrentPassword();
		shadowOf(AccountManager.get(app())).addAccount(new Account(ACCOUNT, "com.google"));
	}

	@After
	public void unshareDrive() {
		// Clearing both again stops later tests from seeing this folder or password.
		System.clearProperty("drive.stub.dir");
		DiaryStore.clearCurrentPassword();
	}

	/** A second device: its own database beside the app's, the same account and Drive folder. */
	private static DiaryRepository secondDevice() {
		// Only getDatabasePath is redirected, turning a database name X into second-X in the same
		// directory. Preferences and accounts still come from the app, so both devices sync the
		// same chosen account.
		return new DiaryRepository(new ContextWrapper(app()) {
			@Override
			public File getDatabasePath(String name) {
				return super.getDatabasePath("second-" + name);
			}
		});
	}

	private static DiaryEntry entry(DiaryDao device, String title, int year, int month, int day) {
		DiaryEntry entry = new DiaryEntry();
		entry.setTitle(title);
		Calendar date = Calendar.getInstance();
		// Calendar months count from 0, so month 2 is March. The time is fixed at 10:00:00, while
		// the milliseconds stay those of getInstance.
		date.set(year, month, day, 10, 0, 0);
		entry.getCreated().setTimeInMillis(date.getTimeInMillis());
		// The modified time gets its own copy, so that edit() changing it does not also move the
		// creation time.
		entry.setModified((Calendar) date.clone());
		device.insertEntry(entry);
		return entry;
	}

	/**
	 * Sets the modification time explicitly, so a test decides which device's change is newer.
	 */
	private static void edit(DiaryDao device, DiaryEntry entry, String title, long modified) {
		entry.setTitle(title);
		entry.getModified().setTimeInMillis(modified);
		device.updateEntry(entry);
	}

	private static String titles(DiaryDao device) {
		// A TreeSet sorts and drops repeated titles, so the result reads like [A, B] whatever
		// order getEntries returns.
		TreeSet<String> titles = new TreeSet<String>();
		for (DiaryEntry entry : device.getEntries())
			titles.add(entry.getTitle());
		return titles.toString();
	}

	private static boolean sync(DiaryDao device) {
		return new DriveSync(app(), device).sync();
	}

	/** The stand-in's files of the account by title: each file's record, with its id. */
	private TreeMap<String, Properties> driveFiles() throws Exception {
		TreeMap<String, Properties> files = new TreeMap<String, Properties>();
		// listFiles gives null while the account folder does not exist yet, which the loop turns
		// into an empty map.
		File[] records = new File(drive.getRoot(), ACCOUNT).listFiles((dir, name) -> name.endsWith(".properties"));
		for (File record : records != null ? records : new File[0]) {
			Properties file = new Properties();
			try (InputStream in = new FileInputStream(record)) {
				file.load(in);
			}
			// The record's file name without .properties is the id that also names the matching
			// .content file.
			file.setProperty("id", record.getName().replace(".properties", ""));
			// A TreeMap keyed by title lets ceilingKey find a month file by a prefix such as
			// entries_2024-3_. A repeated title keeps the last record read.
			files.put(file.getProperty("title"), file);
		}
		return files;
	}

	private File content(String title) throws Exception {
		// Throws a NullPointerException when no record has the given title.
		return new File(new File(drive.getRoot(), ACCOUNT), driveFiles().get(title).getProperty("id") + ".content");
	}

	private JSONObject contents() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(content("contents.json").toPath()), StandardCharsets.UTF_8));
	}

	private TreeSet<String> indexed() throws Exception {
		TreeSet<String> names = new TreeSet<String>();
		// The "entries" array of contents.json lists month file titles; sorting them allows
		// comparison with an expected string.
		JSONArray entries = contents().getJSONArray("entries");
		for (int i = 0; i < entries.length(); i++)
			names.add(entries.getString(i));
		return names;
	}

	/** Moves every stored file's modification time back by the given minutes. */
	private void age(int minutes) throws Exception {
		for (Properties file : driveFiles().values()) {
			// The id is taken out first so it is not written into the record. For example, 20
			// minutes subtracts 1,200,000 ms, and 60000L keeps the product in long arithmetic.
			String id = (String) file.remove("id");
			file.setProperty("modifiedDate", String.valueOf(Long.parseLong(file.getProperty("modifiedDate")) - minutes * 60000L));
			try (OutputStream out = new FileOutputStream(new File(new File(drive.getRoot(), ACCOUNT), id + ".properties"))) {
				file.store(out, null);
			}
		}
	}

	private static void chooseAccount(String name) {
		SettingsActivity settings = open(new Intent(app(), SettingsActivity.class));
		SettingsTest.click(settings, R.string.preference_google_account);
		Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The account preference must start the platform's choose-account activity for a result.
		// Feeding back KEY_ACCOUNT_NAME stores the name, which then shows as the row's summary.
		assertEquals(AccountManager.newChooseAccountIntent(null, null, null, null, null, null, null).getComponent(),
				chooser.getComponent());
		shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
		assertEquals(name, settings.findPreference(settings.getString(R.string.preference_google_account)).getSummary());
	}

	private static ProgressDialog progressDialog(FragmentActivity activity) {
		// The progress dialog is kept under the tag "synchronize"; infoDialog reads result
		// messages kept under "info".
		return (ProgressDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("synchronize")).getDialog();
	}

	private static AlertDialog infoDialog(FragmentActivity activity) {
		return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("info")).getDialog();
	}

	/** The other device shares this app's settings (the chosen account) and the Drive folder. */
	@Test
	public void entriesTravelBetweenTwoDevices() {
		DiaryRepository second = secondDevice();
		DiaryEntry fromSecond = entry(second, "From the other device", 2024, 2, 10);
		// A second account is registered and chosen, so this test's files go under that account's
		// folder instead of ACCOUNT's.
		shadowOf(AccountManager.get(app())).addAccount(new Account("chosen.user@example.com", "com.google"));
		chooseAccount("chosen.user@example.com");
		// The other device syncs first, putting its March entry in the shared folder for this
		// device to fetch.
		assertTrue(sync(second));

		DiaryEntry mine = addEntry("Mine", "text", 2024, 3, 5);
		BaseEntryListActivity list = EntryListTest.openList(EntryTimestamp.Created);
		// Synchronising from the list menu starts SynchronizeActivity. Opening it runs the
		// synchronisation through to the success toast, the finish and a full progress bar.
		list.onOptionsItemSelected(list.menu.findItem(R.id.miSynchronize));
		SynchronizeActivity synchronize = open(nextStarted());
		assertEquals(app().getString(R.string.synchronization_success), ShadowToast.getTextOfLatestToast());
		assertTrue(synchronize.isFinishing());
		assertEquals(100, progressDialog(synchronize).getProgress());
		assertEquals("[From the other device, Mine]", titles(app().getRepository()));
		// Each stored file is a .properties and .content pair, so half the folder listing counts
		// the files: contents.json plus the March and April 2024 month files.
		assertEquals(3, new File(drive.getRoot(), "chosen.user@example.com").list().length / 2);
		TextView lastSync = open(new Intent(app(), SettingsSyncDetailsActivity.class)).findViewById(R.id.tvLastSync);
		// The details screen shows the time stored by the successful run.
		assertTrue(lastSync.getText().toString().endsWith(DateFormats.formatDateTime(AppSettings.getLastSuccessSync())));

		assertTrue(sync(second));
		assertEquals("[From the other device, Mine]", titles(second));

		// Edited and deleted here, synchronized from Settings: the other device follows.
		DiaryEntry edited = app().getRepository().getEntry(fromSecond.getId());
		edited.setTitle("Edited here");
		// The edit and the deletion go through the app's command actions, with the list as their
		// activity.
		new UpdateEntryAction(list, edited).updateEntry();
		new DeleteEntryAction(list, mine.getId()).delete();
		SettingsTest.click(open(new Intent(app(), SettingsActivity.class)), R.string.preference_google_drive_synchronize);
		open(nextStarted());
		assertEquals(app().getString(R.string.synchronization_success), ShadowToast.getTextOfLatestToast());
		assertTrue(sync(second));
		// Mine was deleted here, so the second device keeps only the edited entry.
		assertEquals("[Edited here]", titles(second));
	}

	/** Tags have no screen: they are made through the repository, on an entry. */
	@Test
	public void tagsTravelBetweenTwoDevices() {
		DiaryRepository second = secondDevice();
		Tag tag = new Tag();
		tag.setText("holiday");
		second.insertTag(tag);
		DiaryEntry tagged = entry(second, "Tagged", 2024, 6, 1);
		// Linking the tag and saving with the current time marks the entry as changed, so the link
		// is sent with it.
		tagged.getTags().add(tag);
		edit(second, tagged, "Tagged", System.currentTimeMillis());
		assertTrue(sync(second));
		assertTrue(sync(app().getRepository()));
		// The tag arrives as an equal object, and the entry's tag list matches in its string form.
		assertEquals(tag, app().getRepository().getTags().get(0));
		assertEquals(tagged.getTags().toString(), app().getRepository().getEntry(tagged.getId()).getTags().toString());

		// Deleted here: the other device deletes it too, and its link to the entry.
		assertTrue(app().getRepository().removeTag(tag));
		assertTrue(sync(app().getRepository()));
		assertTrue(app().getRepository().getTags().isEmpty());
		assertTrue(sync(second));
		assertTrue(second.getTags().isEmpty());
		assertTrue(second.getEntry(tagged.getId()).getTags().isEmpty());
	}

	@Test
	public void theNewerModificationWinsOnBothDevices() {
		DiaryRepository second = secondDevice();
		DiaryEntry x = entry(second, "X", 2024, 5, 1);
		DiaryEntry y = entry(second, "Y", 2024, 5, 2);
		assertTrue(sync(second));
		assertTrue(sync(app().getRepository()));

		long now = System.currentTimeMillis();
		// X is later here (now + 2000 ms against now + 1000 ms) and Y is later on the second
		// device. Each side must end with the later edit of each pair.
		edit(app().getRepository(), app().getRepository().getEntry(x.getId()), "X here, later", now + 2000);
		edit(second, x, "X there, earlier", now + 1000);
		edit(app().getRepository(), app().getRepository().getEntry(y.getId()), "Y here, earlier", now + 1000);
		edit(second, y, "Y there, later", now + 2000);
		// Three runs are needed: this device sends its edits, the second device merges and sends
		// its later Y, and the last run brings that Y back here.
		assertTrue(sync(app().getRepository()));
		assertTrue(sync(second));
		assertTrue(sync(app().getRepository()));
		assertEquals("[X here, later, Y there, later]", titles(second));
		assertEquals("[X here, later, Y there, later]", titles(app().getRepository()));
	}

	@Test
	public void monthFilesAreListedInTheContentsIndexAndStaleOnesDeleted() throws Exception {
		DiaryEntry march = addEntry("March", "", 2024, 2, 15);
		addEntry("December", "", 2023, 11, 15);
		assertTrue(sync(app().getRepository()));

		TreeMap<String, Properties> files = driveFiles();
		// There are three files: contents.json and one file per month. Titles use 1-based months,
		// so March 2024 (Calendar month 2) becomes entries_2024-3_ and December 2023 becomes
		// entries_2023-12_.
		assertEquals(3, files.size());
		String marchFile = files.ceilingKey("entries_2024-3_");
		String decemberFile = files.ceilingKey("entries_2023-12_");
		// ceilingKey returns the first title not less than the prefix, and startsWith confirms
		// that it really carries the prefix.
		assertTrue(marchFile.startsWith("entries_2024-3_") && decemberFile.startsWith("entries_2023-12_"));
		JSONObject contents = contents();
		// The index records synchronisation version 2; dataOfANewerSyncVersionIsRefused raises it
		// to 3 to provoke a refusal.
		assertEquals(2, contents.getInt("synchronizationVersion"));
		assertEquals("[" + decemberFile + ", " + marchFile + "]", indexed().toString());
		// A month file's description holds, as JSON, the version the repository gives that month;
		// getMonthVersion takes the 0-based month.
		assertEquals(app().getRepository().getMonthVersion(2024, 2),
				new JSONObject(files.get(marchFile).getProperty("description")).getLong("version"));

		// Nothing changed: nothing is written.
		assertTrue(sync(app().getRepository()));
		assertEquals(files.keySet(), driveFiles().keySet());

		// A changed month gets a new file; the old one goes once older than 15 minutes.
		edit(app().getRepository(), march, "March, edited", System.currentTimeMillis());
		// Ageing by 20 minutes puts the old March file beyond that limit before this run.
		age(20);
		// The contents index keeps its id across runs: it is rewritten rather than replaced by a
		// new file.
		String contentsId = files.get("contents.json").getProperty("id");
		assertTrue(sync(app().getRepository()));
		files = driveFiles();
		String newMarchFile = files.ceilingKey("entries_2024-3_");
		assertEquals(3, files.size());
		assertNotEquals(marchFile, newMarchFile);
		assertTrue(files.containsKey(decemberFile));
		assertEquals(contentsId, files.get("contents.json").getProperty("id"));
		assertEquals("[" + decemberFile + ", " + newMarchFile + "]", indexed().toString());
	}

	@Test
	public void passwordProtectionGuardsTheSynchronizedData() throws Exception {
		addEntry("Secret", "", 2024, 1, 1);
		// Sets password "other" with hint "first pet"; turning protection on then makes the next
		// sync store a password entry in contents.json.
		DiaryStore.changePassword("other", "first pet", percent -> { });
		SettingsActivity settings = open(new Intent(app(), SettingsActivity.class));
		SettingsTest.click(settings, R.string.preference_sync_password_protection);
		assertTrue(AppSettings.isSyncPasswordProtection());
		assertTrue(sync(app().getRepository()));
		assertTrue(contents().has("password"));
		// Bytes of the index protected with that first password, kept to be written back later.
		byte[] protectedWithOther = Files.readAllBytes(content("contents.json").toPath());

		// A password changed on this device still opens data protected with the old one.
		DiaryStore.changePassword("mine", "", percent -> { });
		assertTrue(sync(app().getRepository()));
		assertNotEquals(new JSONObject(new String(protectedWithOther, StandardCharsets.UTF_8)).getString("password"),
				contents().getString("password"));

		// Protection off: the password leaves the synchronized data.
		SettingsTest.click(settings, R.string.preference_sync_password_protection);
		assertFalse(AppSettings.isSyncPasswordProtection());
		assertTrue(sync(app().getRepository()));
		assertFalse(contents().has("password"));

		// Data protected with a password this device never had: its message and the hint.
		Files.write(content("contents.json").toPath(), protectedWithOther);
		SynchronizeActivity synchronize = open(new Intent(app(), SynchronizeActivity.class));
		AlertDialog info = infoDialog(synchronize);
		assertEquals(app().getString(R.string.synchronize_password_incorrect) + "\n\n"
				+ app().getString(R.string.password_hint_colon) + " first pet", shadowOf(info).getMessage().toString());
		// Confirming the info dialog finishes the screen.
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(synchronize.isFinishing());
	}

	@Test
	public void dataOfANewerSyncVersionIsRefused() throws Exception {
		addEntry("Entry", "", 2024, 1, 1);
		assertTrue(sync(app().getRepository()));
		// The index is raised to version 3, above the 2 this app writes, and saved back. The entry
		// added afterwards must not leave this device.
		JSONObject contents = contents().put("synchronizationVersion", 3);
		Files.write(content("contents.json").toPath(), contents.toString().getBytes(StandardCharsets.UTF_8));
		addEntry("Not sent", "", 2024, 1, 2);

		SynchronizeActivity synchronize = open(new Intent(app(), SynchronizeActivity.class));
		assertEquals(app().getString(R.string.synchronize_version_mismatch, app().getString(R.string.app_name)),
				shadowOf(infoDialog(synchronize)).getMessage().toString());
		// The index is unchanged, so the refused run wrote nothing over it.
		assertEquals(contents.toString(), contents().toString());
	}

	/** An empty tags file reads as no tags; an empty contents index stops the run before any month file goes. */
	@Test
	public void emptyFilesOnDrive() throws Exception {
		DiaryRepository second = secondDevice();
		Tag tag = new Tag();
		tag.setText("holiday");
		second.insertTag(tag);
		entry(second, "There", 2024, 3, 1);
		assertTrue(sync(second));
		// The tags file, found by its tags_ prefix, is emptied; the sync still succeeds and the
		// entry arrives.
		Files.write(content(driveFiles().ceilingKey("tags_")).toPath(), new byte[0]);
		assertTrue(sync(app().getRepository()));
		assertEquals("[There]", titles(app().getRepository()));

		// Calendar month 3 is April, hence the entries_2024-4_ prefix. Ageing makes the file old
		// enough to be deleted, so its survival shows that the empty index stopped the run.
		String monthFile = driveFiles().ceilingKey("entries_2024-4_");
		Files.write(content("contents.json").toPath(), new byte[0]);
		age(20);
		assertFalse(sync(app().getRepository()));
		assertTrue(driveFiles().containsKey(monthFile));
	}

	/** The screen turned while the synchronization runs: the new screen shows its end. */
	@Test
	public void aTurnedScreenFollowsTheRunningSynchronization() {
		addEntry("Entry", "", 2024, 1, 1);
		List<Runnable> waiting = new ArrayList<Runnable>();
		// Background tasks are queued in waiting instead of run, so the synchronisation is still
		// pending when the activity is recreated, as on a rotation.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		ActivityController<SynchronizeActivity> controller = Robolectric.buildActivity(SynchronizeActivity.class).setup();
		controller.recreate();
		// The queued work runs only after recreate, so its result must reach the new activity
		// instance that controller.get() returns.
		waiting.forEach(Runnable::run);
		idle();
		assertEquals(app().getString(R.string.synchronization_success), ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
		assertEquals(100, progressDialog(controller.get()).getProgress());
	}

	@Test
	public void withoutNetworkOrAccountNothingIsSent() throws Exception {
		addEntry("Entry", "", 2024, 1, 1);
		BaseEntryListActivity list = EntryListTest.openList(EntryTimestamp.Created);
		// With no account the menu item toasts; with an account but no active network it gives
		// another toast. Neither case starts the synchronisation screen.
		shadowOf(AccountManager.get(app())).removeAllAccounts();
		list.onOptionsItemSelected(list.menu.findItem(R.id.miSynchronize));
		assertEquals(app().getString(R.string.no_google_account), ShadowToast.getTextOfLatestToast());
		shadowOf(AccountManager.get(app())).addAccount(new Account(ACCOUNT, "com.google"));
		// The null active network stays in place for the rest of the test.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		list.onOptionsItemSelected(list.menu.findItem(R.id.miSynchronize));
		assertEquals(app().getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		// The network gone once the synchronization screen is open.
		Activity synchronize = open(new Intent(app(), SynchronizeActivity.class));
		assertEquals(app().getString(R.string.synchronization_failed) + "\n\n" + app().getString(R.string.network_not_available),
				ShadowToast.getTextOfLatestToast());
		assertTrue(synchronize.isFinishing());
		assertTrue(driveFiles().isEmpty());
		// The failed run leaves no files and records no successful time.
		assertNull(AppSettings.getLastSuccessSync());
	}

	@Test
	public void cancelStopsTheSynchronization() throws Exception {
		// Cancel before the background work starts: nothing reaches Drive.
		List<Runnable> waiting = new ArrayList<Runnable>();
		addEntry("Entry", "", 2024, 1, 1);
		Intent intent = new Intent(app(), SynchronizeActivity.class);
		// The executor is overridden before the screen opens, so its task waits. Cancelling
		// through the progress dialog's negative button ends the screen, and the queued work run
		// afterwards writes nothing.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		SynchronizeActivity synchronize = open(intent);
		progressDialog(synchronize).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(app().getString(R.string.synchronization_canceled), ShadowToast.getTextOfLatestToast());
		assertTrue(synchronize.isFinishing());
		waiting.forEach(Runnable::run);
		assertTrue(driveFiles().isEmpty());

		// Cancelled while applying the other device's entries: none is kept, and the next run
		// brings them all.
		DiaryRepository second = secondDevice();
		entry(second, "First", 2024, 3, 1);
		entry(second, "Second", 2024, 3, 2);
		assertTrue(sync(second));
		// A DriveSync is built directly with listeners. errors collects reports, to show that a
		// cancel does not count as one, and the progress listener cancels once progress passes 80
		// percent.
		DriveSync task = new DriveSync(app(), app().getRepository());
		List<Exception> errors = new ArrayList<Exception>();
		task.setErrorListener(errors::add);
		task.setProgressListener(percent -> {
			if (percent > 80)
				task.cancel();
		});
		// The cancelled run returns false, and the local list keeps only Entry, which the first
		// part never sent.
		assertFalse(task.sync());
		assertTrue(errors.isEmpty());
		assertEquals("[Entry]", titles(app().getRepository()));
		// The DriveSync made by sync() has no cancelling listener, so this run completes and
		// brings First and Second.
		assertTrue(sync(app().getRepository()));
		assertEquals("[Entry, First, Second]", titles(app().getRepository()));
	}
}
