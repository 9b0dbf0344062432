/*
 * Opens the app's SQLite file through SQLiteOpenHelper and delegates table creation and upgrades
 * to one schema class per table, calling them in the same order in both cases.
 */
package com.ixmetia.android.mydiary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixmetia.android.common.Logger;
import com.ixmetia.android.mydiary.credentials.PasswordHistoryTable;
import com.ixmetia.android.mydiary.credentials.SecurityTable;

public class DiaryDatabase extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases; at version
	 * 2 EntrySchema adds the date column.
	 */
	private static final int VERSION = 2;
	private static final String FILENAME = "mydiary.db";

	public DiaryDatabase(Context context) {
		super(context, FILENAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Logger.logInfo("Creating database.");

		// Create tables
		EntrySchema.createSchema(database);
		TagSchema.createTagSchema(database);
		EntryTagSchema.createEntryTagTable(database);
		SynchronizationSchema.createSynchronizationTable(database);
		SecurityTable.createTable(database);
		PasswordHistoryTable.createTable(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Logger.logInfo(String.format("Upgrading database from version %d to version %d.", oldVersion,
				newVersion));

		// Each schema receives both versions and decides which steps to run, so a new step belongs
		// in the schema whose table it changes.
		EntrySchema.upgradeSchema(database, oldVersion, newVersion);
		TagSchema.upgradeTagSchema(database, oldVersion, newVersion);
		EntryTagSchema.upgradeEntryTagTable(database, oldVersion, newVersion);
		SynchronizationSchema.upgradeSynchronizationTable(database, oldVersion, newVersion);
		SecurityTable.upgradeTable(database, oldVersion, newVersion);
		PasswordHistoryTable.upgradeTable(database, oldVersion, newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase database) {
		Logger.logInfo("Opening database.");

		// The triggers use IF NOT EXISTS, so this is harmless when they exist and restores the
		// update trigger if dropUpdateTrigger left it dropped.
		EntrySchema.createTriggers(database);
		super.onOpen(database);
	}
}
