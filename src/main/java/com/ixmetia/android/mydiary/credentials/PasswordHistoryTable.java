/*
 * Creates the single-value table "history_password" that holds past password hashes.
 */
package com.ixmetia.android.mydiary.credentials;

import android.database.sqlite.SQLiteDatabase;

import com.ixmetia.android.mydiary.database.ValueSchema;

public class PasswordHistoryTable extends ValueSchema {

	public static final String TABLE = "history_password";
	
    public static void createTable(SQLiteDatabase db) {
        createValueTable(db, TABLE);
    }

    /**
     * Upgrades leave this table unchanged; both version numbers are ignored.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
