/*
 * Stores app-wide settings in the SharedPreferences handed to init, through static getter and
 * setter pairs that each use a fixed key. init must run before any other call, because every
 * accessor dereferences preferences. When IsTestDevice has never been stored, init also starts
 * TestDeviceChecker on a new thread, and that thread later calls setTestDevice. Reads and commits
 * run under lock. Sort order, change-log version and the test-device flag are also kept in static
 * caches: the setters update the cache before writing, and after the first read the getters skip
 * the preferences.
 */
package com.ixmetia.android.mydiary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixmetia.android.common.Logger;
import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.ViewPeriod;

import java.util.Calendar;

/** Load and save application-wide settings. */
public final class AppSettings {

	private static SharedPreferences preferences;
	/**
	 * A null cache means not loaded yet. All three caches are filled on first read and never
	 * cleared.
	 */
	private static EntryTimestamp cachedSortBy = null;
	private static Integer cachedChangeLogVersion = null;
	private static Boolean cachedTestDevice = null;
	private static final Object lock = new Object();
	/**
	 * Package-visible so that TestDeviceChecker can reach the AccountManager with it.
	 */
	static Context appContext;

	private static void startTestDeviceCheck() {

		// Once the checker has stored a result, later init calls skip the check. If it throws
		// before storing, the next init tries again.
		if (!preferences.contains("IsTestDevice")) new Thread(new TestDeviceChecker()).start();
	}

	public static void init(final Context context, final SharedPreferences preferences) {

		AppSettings.appContext = context;
		AppSettings.preferences = preferences;
		startTestDeviceCheck();
	}

	public static ViewPeriod getGroupBy() {

		// Any failure, such as a stored name that is no longer a ViewPeriod constant (valueOf
		// throws), falls back to None.
		try {
			synchronized (lock) {
				return ViewPeriod.valueOf(preferences.getString(
						"GroupBy", ViewPeriod.None.name()));
			}
		} catch (Exception e) {
			return ViewPeriod.None;
		}
	}
	public static void setGroupBy(final ViewPeriod value) {
		synchronized (lock) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("GroupBy", value.name());
			editor.commit();
		}
	}

	public static EntryTimestamp getSortBy() {
		if (cachedSortBy == null) {
			try {
				synchronized (lock) {
					cachedSortBy = EntryTimestamp.valueOf(preferences.getString(
							"SortBy", EntryTimestamp.Created.name()));
				}
			} catch (Exception e) {
				// An unknown stored name becomes Created, and that fallback stays cached until
				// setSortBy replaces it.
				cachedSortBy = EntryTimestamp.Created;
			}
		}
		return cachedSortBy;
	}
	public static void setSortBy(final EntryTimestamp value) {
		// getSortBy reads only this cache once it is set, so it must change along with the stored
		// value.
		cachedSortBy = value;
		synchronized (lock) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("SortBy", value.name());
			editor.commit();
		}
	}

	public static boolean isGroupByExpanded() {
		synchronized (lock) {
			return preferences.getBoolean("GroupByExpanded", false);
		}
	}
	public static void setGroupByExpanded(final boolean value) {
		synchronized (lock) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("GroupByExpanded", value);
			editor.commit();
		}
	}

	public static Calendar getLastSuccessSync() {
		synchronized (lock) {
			long value = preferences.getLong("LastSuccessSync", 0L);
			Calendar result = null;
			// The stored default is 0, which means no sync has succeeded yet; the method then
			// returns null rather than a 1970 date.
			if (value != 0L) {
				result = Calendar.getInstance();
				result.setTimeInMillis(value);
			}
			return result;
		}
	}
	public static void setLastSuccessSync(final Calendar value) {
		synchronized (lock) {
			SharedPreferences.Editor editor = preferences.edit();
			// value must not be null, so the null that getLastSuccessSync returns for the
			// never-synced case cannot be passed back in.
			editor.putLong("LastSuccessSync", value.getTimeInMillis());
			editor.commit();
		}
	}

	public static int getViewEntryFontSizePerc() {
		synchronized (lock) {
			// 100 percent uses the dimension sizes unchanged.
			return preferences.getInt("ViewEntryFontSizePerc", 100);
		}
	}
	public static void setViewEntryFontSizePerc(final int value) {
		synchronized (lock) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("ViewEntryFontSizePerc", value);
			editor.commit();
		}
	}
	public static void applyEntryFontSize(final Context context, final TextView title, final TextView body) {

		// Sizes are computed in whole pixels, multiplying before dividing. At 150 percent a 20 px
		// title dimension gives 150*20/100 = 30 px. At 33 percent a 20 px title gives 660/100 = 6
		// px, because the remainder is truncated.
		int perc = getViewEntryFontSizePerc();
		int titleSize = perc * context.getResources().getDimensionPixelSize(
				R.dimen.view_entry_title_size) / 100;
		int bodySize = perc * context.getResources().getDimensionPixelSize(
				R.dimen.view_entry_content_size) / 100;
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		body.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodySize);
	}

	public static boolean isNightMode() {
		synchronized (lock) {
			return preferences.getBoolean("NightMode", false);
		}
	}
	public static void setNightMode(final boolean value) {
		synchronized (lock) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("NightMode", value);
			editor.commit();
		}
	}

	public static boolean isStartupScreen() {
		synchronized (lock) {
			return preferences.getBoolean("StartupScreen", true);
		}
	}
	public static void setStartupScreen(final boolean value) {
		synchronized (lock) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("StartupScreen", value);
			editor.commit();
		}
	}

	public static boolean isSyncPasswordProtection() {
		// On the first call the default is derived from the sync history and stored. Later calls
		// return the stored value, even after the last sync time changes.
		boolean containsKey = preferences.contains("SyncPasswordProtection");
		if (!containsKey) {
			// Not set yet: enable it if a sync has already succeeded.
			setSyncPasswordProtection(
					preferences.getLong("LastSuccessSync", 0L) != 0L);
		}
		synchronized (lock) {
			return preferences.getBoolean("SyncPasswordProtection", false);
		}
	}
	public static void setSyncPasswordProtection(final boolean value) {
		synchronized (lock) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("SyncPasswordProtection", value);
			editor.commit();
		}
	}

	public static int getChangeLogVersion() {
		if (cachedChangeLogVersion == null) {
			try {
				synchronized (lock) {
					// Returns 0 when no version has been saved.
					cachedChangeLogVersion = preferences.getInt("ChangeLogVersion", 0);
				}
			} catch (Exception e) {
				cachedChangeLogVersion = 0;
			}
		}
		return cachedChangeLogVersion;
	}
	public static void setChangeLogVersion(final int value) {
		cachedChangeLogVersion = value;
		synchronized (lock) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("ChangeLogVersion", value);
			editor.commit();
		}
	}

	public static boolean isSecurityEmailLearned() {
		synchronized (lock) {
			return preferences.getBoolean("SecurityEmailLearned", false);
		}
	}
	public static void setSecurityEmailLearned(final boolean value) {
		synchronized (lock) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("SecurityEmailLearned", value);
			editor.commit();
		}
	}

	public static long getOneTimeCodeSendTime() {
		synchronized (lock) {
			return preferences.getLong("OneTimeCodeSendTime", 0L);
		}
	}
	public static void setOneTimeCodeSendTime(final long value) {
		synchronized (lock) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("OneTimeCodeSendTime", value);
			editor.commit();
		}
	}

	public static boolean isTestDevice() {
		if (cachedTestDevice == null) {
			synchronized (lock) {
				// If TestDeviceChecker has not stored a result yet, this reads false and caches
				// it. The false stays until setTestDevice replaces it.
				cachedTestDevice = preferences.getBoolean("IsTestDevice", false);
			}
		}
		return cachedTestDevice;
	}
	public static void setTestDevice(final boolean value) {
		cachedTestDevice = value;
		synchronized (lock) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("IsTestDevice", cachedTestDevice);
			editor.commit();
		}
		Logger.logDebug("setIsTestDevice: " + value);
	}
}
