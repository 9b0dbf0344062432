/*
 * Gives action-bar screens built on SherlockFragmentActivity the lifecycle forwarding of
 * BaseActivity. On creation it stores the application and repository for subclasses and creates an
 * ActivityLifecycleHelper. Each overridden callback calls its superclass first and then the
 * helper. The pending-launch flag survives recreation through onSaveInstanceState and onCreate.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.database.DiaryDao;

/**
 * Version of BaseActivity that extends SherlockFragmentActivity.
 * 
 * @see BaseActivity
 */
public class BaseSherlockActivity extends SherlockFragmentActivity {
	private ActivityLifecycleHelper lifecycle;

	protected MyDiaryApp app;
	protected DiaryDao repository;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Subclasses read app and repository directly, so these are set before any subclass code
		// after super.onCreate.
		app = (MyDiaryApp) getApplication();
		repository = app.getRepository();

		lifecycle = new ActivityLifecycleHelper(this);
		// Must run in onCreate, because every later callback dereferences lifecycle.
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
		// The helper passes this stop on to MyDiaryApp, which tracks activity state for locking.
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

		// A code above 1000 sets the helper's flag. The following onStart then marks the app
		// unlocked before checking the lock.
		lifecycle.handleStartActivityForResult(intent, requestCode);
	}

}
