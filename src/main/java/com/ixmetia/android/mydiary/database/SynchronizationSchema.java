package com.ixmetia.android.mydiary.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Contains creation and upgrade script for the synchronization table on SQLLite database.
 */
public final class SynchronizationSchema extends KeyValueSchema {

    /**
     * Creates the synchronization key-value table.
     *
     * @param db SQLLite instance
     */
    public static void createSynchronizationTable(SQLiteDatabase db) {
        // The name must stay in step with SynchronizationDao.tableName() and the table the tag
        // triggers insert into.
        createKeyValueTable(db, "synchronization");
    }

    /**
     * Upgrade hook for this table; no upgrade steps are currently needed.
     *
     * @param db SQLLite instance
     * @param fromVersion old database version number
     * @param toVersion new database version number
     */
    public static void upgradeSynchronizationTable(SQLiteDatabase db,
            int fromVersion, int toVersion) {
    }
}
