package com.ixmetia.android.mydiary.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Contains creation and upgrade script for the entry-tag link table on SQLLite database.
 */
public final class EntryTagSchema {

    /**
     * Creates the entry-tag link table.
     *
     * @param db SQLLite instance
     */
    public static void createEntryTagTable(SQLiteDatabase db) {
        // The composite primary key keeps each entry-tag pair unique. The cascades remove links
        // when an entry or tag row is deleted, but only on a connection with foreign keys enabled.
        final StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE entry_tag (");
        builder.append("entry_id INTEGER NOT NULL, ")
               .append("tag_id INTEGER NOT NULL, ").append("FOREIGN KEY(entry_id) ")
               .append("REFERENCES entry(_id) ON DELETE CASCADE, ")
               .append("FOREIGN KEY(tag_id) ")
               .append("REFERENCES tag(_id) ON DELETE CASCADE, PRIMARY KEY ")
               .append("( entry_id, tag_id)");
        builder.append(");");
        db.execSQL(builder.toString());
    }

    /**
     * Upgrade hook for this table; no upgrade steps are currently needed.
     *
     * @param db SQLLite instance
     * @param fromVersion old database version number
     * @param toVersion new database version number
     */
    public static void upgradeEntryTagTable(SQLiteDatabase db,
                                            int fromVersion, int toVersion) {
    }
}
