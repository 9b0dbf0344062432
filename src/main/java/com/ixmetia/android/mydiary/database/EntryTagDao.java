/*
 * Reads and writes rows of the entry_tag link table, which joins diary entries to tags. Inserts go
 * through one statement compiled in the constructor and rebound on each call. Lookups pass the ids
 * as string arguments. Tag lookups join with the tag table and hand the cursor to TagDao.readTags,
 * which reads it and closes it.
 */
package com.ixmetia.android.mydiary.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixmetia.android.common.LongArrays;
import com.ixmetia.android.mydiary.entries.Tag;

import java.util.List;

public class EntryTagDao {

    private SQLiteDatabase db;
    private SQLiteStatement insertStatement;

    private static final String[] COLUMNS = new String[]{ "entry_id", "tag_id" };

    public EntryTagDao(SQLiteDatabase db) {
        this.db = db;

        this.insertStatement = db.compileStatement(
                "INSERT INTO entry_tag(entry_id, tag_id)" +
                " VALUES (?, ?)");

    }

    public long insert(EntryTagKey key) {
        // The compiled statement is reused, so the previous call's bindings are cleared first.
        this.insertStatement.clearBindings();
        this.insertStatement.bindLong(1, key.getEntryId());
        this.insertStatement.bindLong(2, key.getTagId());

        return this.insertStatement.executeInsert();
    }

    public boolean exists(EntryTagKey key) {
        boolean result = false;

        // A limit of "1" is enough, since only whether a row exists matters.
        Cursor cursor = this.db.query("entry_tag", COLUMNS,
                "entry_id = ? and tag_id = ?",
                LongArrays.toStringArray(new long[]{ key.getEntryId(), key.getTagId() }),
                null, null, null, "1");
        if (cursor.moveToFirst()) {
            result = true;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    public List<Tag> findTagsByEntry(long entryId) {
        final String[] whereArgs = LongArrays.toStringArray(new long[]{ entryId });

        Cursor cursor = this.db.rawQuery(
                "SELECT tag_id, _created, _updated, _isDeleted, name FROM " +
                        "entry_tag, tag " +
                        "WHERE entry_id = ? AND tag_id = _id"
                , whereArgs);

        return TagDao.readTags(cursor);
    }

    /**
     * True only when at least one link row was removed, so an entry with no tags gives false.
     */
    public boolean deleteByEntry(long entryId) {
        return (this.db.delete(
                "entry_tag",
                "entry_id = ?",
                new String[] { String.valueOf(entryId) }) ) > 0;
    }

}
