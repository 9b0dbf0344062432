/*
 * Application object that builds the repository, preferences and event dispatcher on start and
 * hands them to the shared helpers, then runs the idle lock. Activity callbacks drive the lock: a
 * pause stamps the last activity time and lifts the lock, a stop re-arms it, and a start runs
 * requireLogin, which opens the login screen once more than 30 seconds have passed since that
 * stamp. It also routes entry browsing by view period and shows the change log once after each
 * version increase.
 */
package com.ixmetia.android.mydiary;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.ixmetia.android.common.DateFormats;
import com.ixmetia.android.common.EventDispatcher;
import com.ixmetia.android.common.Logger;
import com.ixmetia.android.common.RobotoFonts;
import com.ixmetia.android.mydiary.accounts.DriveSync;
import com.ixmetia.android.mydiary.controller.ChangeLogActivity;
import com.ixmetia.android.mydiary.controller.EntryGroupListActivity;
import com.ixmetia.android.mydiary.controller.EntryListActivity;
import com.ixmetia.android.mydiary.controller.LoginActivity;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.database.DiaryDao;
import com.ixmetia.android.mydiary.database.DiaryRepository;
import com.ixmetia.android.mydiary.inappbilling.AdsBilling;
import com.ixmetia.android.mydiary.util.AppSettings;

public class MyDiaryApp extends Application {

	private DiaryDao repository;
	private SharedPreferences preferences;
	private EventDispatcher eventDispatcher;

	/**
	 * Starts at 0, so the first check after launch sees a huge gap and prompts if the lock is
	 * armed and a password exists.
	 */
	private long lastActivityTime;
	private final String preferencesName = "MyDiaryPreferences";
	private final String passwordKey = "Password";
	/**
	 * Null means the change log has not been checked in this process yet; it is set to true after
	 * a successful package lookup, whether or not the log was shown.
	 */
	private Boolean changeLogShown = null;
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

	/**
	 * Set outside the shown code; resumeLoginCheck clears it only once the login screen has
	 * actually been opened.
	 */
	boolean pendingLoginCheck = false;
	/**
	 * Armed by onActivityStopped and cleared by markUnlocked, so only a stop that is not followed
	 * by a pause or state change can lead to a prompt.
	 */
	boolean lockEnabled = true;

	private void registerScreenOffReceiver() {
		final IntentFilter theFilter = new IntentFilter();
		/** System Defined Broadcast */
		theFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, theFilter);
	}

	/**
	 * Prompts only when no sync runs, hasNoPassword is false, the lock is enabled and over 30 s
	 * (30,000 ms) passed since lastActivityTime. markUnlocked runs first, so an immediate second
	 * call returns false.
	 */
	private boolean requireLogin(Activity activity) {
		boolean result = !DriveSync.isRunning() && !DiaryStore.hasNoPassword()
				&& lockEnabled && System.currentTimeMillis() - lastActivityTime > 30 * 1000;
		if (result) {
			markUnlocked();
			activity.startActivityForResult(new Intent(activity, LoginActivity.class), 0);
		}
		return result;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.setTag("MyDiary");

		// The repository and preferences are built first because AppSettings, DiaryStore and
		// AdsBilling receive them below.
		repository = new DiaryRepository(this);
		// Mode 0 is MODE_PRIVATE, so the preferences file is readable only by this app.
		preferences = this.getSharedPreferences(preferencesName, 0);
		eventDispatcher = new EventDispatcher();

		DateFormats.setContext(this.getApplicationContext());
	    AppSettings.init(this, preferences);
        DiaryStore.initialize(repository, this.getApplicationContext());
        RobotoFonts.loadFonts(this.getApplicationContext());

        AdsBilling.setDiary(repository);

        // The screen-off receiver is registered only below API 11 (Honeycomb).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        	registerScreenOffReceiver();
        }
	}

	public DiaryDao getRepository() {
		return repository;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public EventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}

	/**
	 * The chosen period and expanded flag are saved to AppSettings before any screen opens.
	 */
	public void openEntries(Context context, ViewPeriod viewPeriod, boolean expanded) {
		final Intent intent;
		AppSettings.setGroupByExpanded(expanded);
		AppSettings.setGroupBy(viewPeriod);

		// Week and Month open the grouped list with the enum name in "ViewAs", e.g. "Month"; Year
		// and None open the flat entry list.
		switch (viewPeriod) {
		case Week:
		case Month:
			intent = new Intent(context, EntryGroupListActivity.class);
			intent.putExtra("ViewAs", viewPeriod.name());
			break;
		default:
			intent = new Intent(context, EntryListActivity.class);
			break;
		}
		context.startActivity(intent);
	}

	public void showChangeLogIfUpdated(Activity activity, int requestCode) {
		if (changeLogShown == null) {
			try {
				final PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
				// Opens the log only for a versionCode above the stored one, and stores the new
				// code first so later runs skip it.
				if (packageInfo.versionCode > AppSettings.getChangeLogVersion()) {
					AppSettings.setChangeLogVersion(packageInfo.versionCode);
					Intent intent = new Intent(activity, ChangeLogActivity.class);
					intent.putExtra("Title", R.string.whats_new);
					activity.startActivityForResult(intent, requestCode);
				}
				changeLogShown = true;
			} catch (PackageManager.NameNotFoundException e) {
				// do nothing
			}
		}
	}

	public void markUnlocked() {
		lastActivityTime = System.currentTimeMillis();
		lockEnabled = false;
	}

	/**
	 * Extends the unlocked period only if recent, e.g. with seconds = 10, a stamp 5 s old is
	 * refreshed and one 15 s old is left alone.
	 */
	public void refreshActivityWithin(int seconds) {
		if (System.currentTimeMillis() - lastActivityTime < seconds * 1000) {
			markUnlocked();
		}
	}

	/**
	 * Restores the saved password only when it differs from the current one and still matches the
	 * stored password, so a stale or changed value is ignored.
	 */
	public void restorePassword(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String currentName = savedInstanceState.getString(passwordKey);
			if (!DiaryStore.getCurrentPassword().equals(currentName) && DiaryStore.matchesPassword(currentName)) {
				DiaryStore.setCurrentPassword(currentName);
			}
		}
	}

	public void savePassword(Bundle state) {
		// Pairs with restorePassword, which reads the same "Password" key.
		state.putString(passwordKey, DiaryStore.getCurrentPassword());
	}

	/**
	 * Called on activity start; after a pause the lock stays lifted, so this only prompts when a
	 * stop re-armed it and over 30 s have passed.
	 */
	public void checkLockOnStart(Activity activity) {
		requireLogin(activity);
	}

	public void onActivityStopped(Activity activity) {
		lockEnabled = true;
	}

	/**
	 * The flag is cleared only when a prompt was opened, so a check that finds no prompt due stays
	 * pending for the next resume.
	 */
	public void resumeLoginCheck(Activity activity) {
		if (pendingLoginCheck && requireLogin(activity)) {
			pendingLoginCheck = false;
		}
	}

	public void onActivityPaused(Activity activity) {
		markUnlocked();
	}

	/**
	 * The login screen's own start, pause and stop count as activity, so the lock does not fire
	 * on the screen that asks for the password.
	 */
	public void onActivityStateChanged() {
		markUnlocked();
	}
}
