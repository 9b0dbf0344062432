package com.ixmetia.android.mydiary.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixmetia.android.mydiary.MyDiaryApp;

/**
 * Forwards activity lifecycle events to MyDiaryApp and tracks whether a
 * system activity was started for result.
 * 
 */
public class ActivityLifecycleHelper {
	/**
	 * Bundle key for the system-activity flag.
	 */
	private static final String PREF_SYSTEM_ACTIVITY_STARTED_FOR_RESULT = "SystemActivityStartedForResult";
	/**
	 * True from launching a request code above 1000 until its result arrives.
	 */
	private boolean systemActivityStarted = false;

	private MyDiaryApp app;
	private Activity activity;

	public ActivityLifecycleHelper(Activity activity) {
		this.activity = activity;
		this.app = (MyDiaryApp) activity.getApplication();
	}

	/**
	 * Every handler calls log, but its body is empty.
	 */
	private void log(String message) {
		// Logging is disabled.
	}

	/**
	 * A null bundle on first creation leaves the flag false.
	 */
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			systemActivityStarted = savedInstanceState.getBoolean(PREF_SYSTEM_ACTIVITY_STARTED_FOR_RESULT);
		}

		log("onCreate");
	}

	public void saveState(Bundle outState) {
		outState.putBoolean(PREF_SYSTEM_ACTIVITY_STARTED_FOR_RESULT, systemActivityStarted);
	}

	public void handleStart() {
		// A system activity was started for result: mark the app unlocked
		// before the lock check.
		if (systemActivityStarted) {
			app.markUnlocked();
		}

		// Runs on every start, after any unlock from the flag.
		app.checkLockOnStart(activity);

		log("onStart");
	}

	public void handleResume() {
		app.resumeLoginCheck(activity);

		log("onResume");
	}

	public void handlePause() {
		app.onActivityPaused(activity);

		log("onPause");
	}

	public void handleStop() {
		app.onActivityStopped(activity);

		log("onStop");
	}

	public void handleRestart() {
		log("onRestart");
	}

	public void handleDestroy() {
		log("onDestroy");

		// Later handler calls would pass a null activity to the app.
		activity = null;
	}

	/**
	 * Results with codes of 1000 or below leave the flag alone. A result above 1000 with the flag
	 * already false does nothing.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from a system activity: clear the flag and mark the app
		// unlocked.
		if (requestCode > 1000 && systemActivityStarted) {
			systemActivityStarted = false;
			app.markUnlocked();
		}

		log("onActivityResult");
	}

	/**
	 * The threshold must match handleActivityResult; 1000 itself counts as an ordinary request.
	 */
	public void handleStartActivityForResult(Intent intent, int requestCode) {
		// Request codes above 1000 denote system activities.
		if (requestCode > 1000) {
			systemActivityStarted = true;

			log("startSystemActivityForResult: " + requestCode);
		} else {
			log("startActivityForResult: " + requestCode);
		}
	}
}
