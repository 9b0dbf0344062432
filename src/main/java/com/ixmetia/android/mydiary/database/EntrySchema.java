/*
 * Defines the entry table and two triggers that keep a per-month version in the synchronization
 * table. Each insert or update of an entry row writes its _updated value under a key built from
 * its creation month, and versionKey builds that key in Java so callers can read a month's
 * version.
 */
package com.ixmetia.android.mydiary.database;

import android.database.sqlite.SQLiteDatabase;

import com.ixmetia.android.common.Logger;

import java.util.Locale;

public final class EntrySchema extends RecordColumns {

    private static void createEntryTable(SQLiteDatabase database) {
        StringBuilder sb = new StringBuilder("CREATE TABLE entry (");
        appendRecordColumns(sb);
        sb.append("date INTEGER, ");
        sb.append("title TEXT, ");
        sb.append("content TEXT");
        sb.append(");");
        database.execSQL(sb.toString());
    }

    // Stores the entry's update time as the version of its creation month in the synchronization table.
    private static void createTrigger(SQLiteDatabase database, String triggerName, String triggerType) {
        String trig = "CREATE TRIGGER IF NOT EXISTS " + triggerName + " AFTER " + triggerType + " ON entry BEGIN ";
        // Where the month key already exists, REPLACE overwrites it, so the value is the _updated
        // of the row written last, not necessarily the largest.
        trig += "INSERT OR REPLACE INTO synchronization (key, value) VALUES(";
        // _created is in milliseconds but 'unixepoch' expects seconds, hence the division;
        // STRFTIME works in UTC, matching the UTC months of EntriesByMonth.
        trig += "STRFTIME('entry_version#%Y-%m',NEW._created / 1000,'unixepoch')";
        trig += ",NEW._updated); END";

        database.execSQL(trig);
    }

    private static void dropTrigger(SQLiteDatabase database, String triggerName) {
        database.execSQL("DROP TRIGGER IF EXISTS " + triggerName);
    }

    public static void createSchema(SQLiteDatabase database) {
        createEntryTable(database);
        createTrigger(database, "entryinsert", "INSERT");
        createTrigger(database, "entryupdate", "UPDATE");
        Logger.logInfo(String.format("Table \"%s\" created.", "entry"));
    }

    public static void upgradeSchema(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            if (oldVersion < 2) {
                // Rows created under version 1 get date 0.
                database.execSQL("ALTER TABLE entry ADD COLUMN date INTEGER DEFAULT 0;");
            }
        }
    }

    public static void createTriggers(SQLiteDatabase database) {
        createTrigger(database, "entryinsert", "INSERT");
        createTrigger(database, "entryupdate", "UPDATE");
    }

    public static void dropUpdateTrigger(SQLiteDatabase database) {
        dropTrigger(database, "entryupdate");
    }

    public static void recreateUpdateTrigger(SQLiteDatabase database) {
        createTrigger(database, "entryupdate", "UPDATE");
    }

    public static String versionKey(int year, int month) {
        // Calendar months are zero-based, so month 8 becomes "09"; Locale.US keeps the digits
        // ASCII so the key matches the one STRFTIME writes.
        return "entry_version#" + String.valueOf(year) + "-" + String.format(Locale.US, "%02d", (month + 1));
    }

}
