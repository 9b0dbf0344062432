package com.ixmetia.android.mydiary.database;

import android.database.sqlite.SQLiteDatabase;

import com.ixmetia.android.common.Logger;

public final class TagSchema extends RecordColumns {

    /**
     * Creates tag entity table.
     *
     * @param db database DAO object instance
     */
    private static void createTagTable(SQLiteDatabase db) {
        final StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE tag (");
        appendRecordColumns(builder);
        builder.append("name TEXT");
        builder.append(");");

        db.execSQL(builder.toString());
    }

    /**
     * Creates a trigger that updates the synchronization table with
     * tag updated property changes.
     *
     * @param db database DAO object instance
     * @param triggerSuffix trigger name
     * @param operation to perform for the trigger
     */
    private static void createTrigger(SQLiteDatabase db, String triggerSuffix, String operation) {
        // After each insert or update on tag, the trigger writes that row's _updated into
        // synchronization under 'tag_version'. IF NOT EXISTS lets a repeated call pass without
        // error.
        String entrySql = "CREATE TRIGGER IF NOT EXISTS " + triggerSuffix + " AFTER " + operation +
                " ON tag BEGIN ";
        entrySql += "INSERT OR REPLACE INTO ";
        entrySql += "synchronization";
        entrySql += " (key, value)";
        entrySql += " VALUES('tag_version',NEW._updated);";
        entrySql += " END";

        db.execSQL(entrySql);
    }

    /**
     * Create query for database to add a new tag table and triggers.
     *
     * @param db database DAO object instance
     */
    public static void createTagSchema(SQLiteDatabase db) {
        // The table must be created first because both triggers are declared ON tag.
        createTagTable(db);
        createTrigger(db, "taginsert", "INSERT");
        createTrigger(db, "tagupdate", "UPDATE");

        // Log to general log
        Logger.logInfo(String.format("Table \"%s\" created.", "tag"));
    }

    /**
     * No upgrade steps for this table.
     */
    public static void upgradeTagSchema(SQLiteDatabase db,
                                        int fromVersion, int toVersion) {
    }
}
