/*
 * Creates the key-value table "security" that SecuritySettings reads and writes.
 */
package com.ixmetia.android.mydiary.credentials;

import android.database.sqlite.SQLiteDatabase;

import com.ixmetia.android.mydiary.database.KeyValueSchema;

public final class SecurityTable extends KeyValueSchema {
	
	public static final String TABLE = "security";
	
    public static void createTable(SQLiteDatabase db) {
        createKeyValueTable(db, TABLE);
    }

    /**
     * Upgrades leave this table as it is.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
