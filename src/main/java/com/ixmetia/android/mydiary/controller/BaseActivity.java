/*
 * Base class for the app's plain activities. In onCreate it caches the MyDiaryApp application and
 * its DiaryDao repository for subclasses, then creates an ActivityLifecycleHelper. Each lifecycle
 * callback it overrides is handed to that helper after the framework's own handling. The helper's
 * only state is a flag marking a pending launch with a request code above 1000, and it is written
 * to and read back from the instance-state Bundle.
 */
package com.ixmetia.android.mydiary.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.database.DiaryDao;

/**
 * Base activity that forwards its lifecycle events to ActivityLifecycleHelper.
 *
 */
public class BaseActivity extends Activity {
	private ActivityLifecycleHelper lifecycle;

	protected MyDiaryApp app;
	protected DiaryDao repository;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both fields are set before a subclass's code after super.onCreate runs, so subclasses
		// can use app and repository right away.
		app = (MyDiaryApp) getApplication();
		repository = app.getRepository();

		lifecycle = new ActivityLifecycleHelper(this);
		// savedInstanceState is null on a first launch, which leaves the helper's flag false.
		lifecycle.restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		lifecycle.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		lifecycle.handleStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		lifecycle.handleResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		lifecycle.handlePause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		lifecycle.handleStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		lifecycle.handleRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		lifecycle.handleDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		lifecycle.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);

		// A request code above 1000 sets the helper's flag. While it is set, onStart marks the app
		// unlocked before the lock check, and onActivityResult clears it.
		lifecycle.handleStartActivityForResult(intent, requestCode);
	}

}
