/*
 * Reads and writes diary entries in the entry table on top of SoftDeleteTable's soft-delete rules.
 * Inserts go through one statement compiled in the constructor, while updates and queries use the
 * database helpers with idWhere and notDeletedWhere, so most lookups skip rows flagged deleted.
 * Every read goes through readEntry, which depends on the column order in COLUMNS.
 */
package com.ixmetia.android.mydiary.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.ArrayList;
import java.util.List;

public class EntryTable extends SoftDeleteTable {

    /**
     * readEntry reads by position, so this order must match its indexes 0 to 6; _encryption is not
     * read.
     */
    private static final String[] COLUMNS = {
            "_id",
            "_created",
            "_updated",
            "_isDeleted",
            "date",
            "title",
            "content",
    };

    private SQLiteStatement insertStatement;

    @Override
    protected String tableName() {
        return "entry";
    }

    public EntryTable(SQLiteDatabase database) {
        super(database);

        // _isDeleted is omitted and takes its default 0, so inserted rows are live; _id is bound
        // from the entry.
        String insertSql =
                "INSERT INTO " + tableName() + "(_id, _created, _updated, date, title, content) "
                        + "VALUES (?, ?, ?, ?, ?, ?)";

        this.insertStatement = database.compileStatement(insertSql);
    }

    public long insertEntry(DiaryEntry entry) {
        logAction("save", entry.toString());

        // The statement is reused across calls, so the previous call's values are cleared first.
        insertStatement.clearBindings();
        insertStatement.bindLong(1, entry.getId());
        insertStatement.bindLong(2, entry.getCreated().getTimeInMillis());
        insertStatement.bindLong(3, entry.getModified().getTimeInMillis());
        insertStatement.bindLong(4, entry.getDate().getTimeInMillis());
        // The title goes into the title column and the text into content. readEntry and
        // updateEntry use the same mapping.
        insertStatement.bindString(5, entry.readTitle(true));
        insertStatement.bindString(6, entry.readText(true));

        return insertStatement.executeInsert();
    }

    /**
     * Only live rows match, so updating a soft-deleted entry returns false. putBaseValues flags
     * the row as deleted when the entry is flagged deleted.
     */
    public boolean updateEntry(DiaryEntry entry) {
        logAction("update", entry.toString());

        ContentValues values = new ContentValues();
        values.put("date", entry.getDate().getTimeInMillis());
        values.put("title", entry.readTitle(true));
        values.put("content", entry.readText(true));
        putBaseValues(values, entry);

        int count = database.update(tableName(), values, idWhere(), idArg(entry.getId()));
        return count > 0;
    }

    public boolean deleteEntry(DiaryEntry entry) {
        logAction("delete", entry.toString());

        boolean result = false;
        // Ids of 0 or below are skipped without touching the database.
        if (entry.getId() > 0) {
            result = softDeleteByIds(new long[] {
                entry.getId()
            });
        }
        return result;
    }

    public DiaryEntry findEntry(long id) {
        DiaryEntry entry = null;
        // Limit "1" stops after one row; because idWhere excludes deleted rows, a deleted or
        // missing id gives null.
        Cursor cursor = database.query(tableName(), COLUMNS, idWhere(), idArg(id), null, null, null, "1");
        if (cursor.moveToFirst()) {
            entry = readEntry(cursor);
        }

        if (!cursor.isClosed())
            cursor.close();

        return entry;
    }

    public List<DiaryEntry> findEntriesByIds(long[] entryIds) {
        // Ids that are missing or deleted are left out, and the result is ordered newest-created
        // first, not in the order of entryIds.
        Cursor cursor = database.query(tableName(), COLUMNS, idsWhere(entryIds),
                idArgs(entryIds), null, null, "_created DESC", null);

        return readEntries(cursor);
    }

    public List<DiaryEntry> findAllEntries() {
        Cursor cursor = database.query(tableName(), COLUMNS, notDeletedWhere(), null, null, null,
                "_created DESC", null);

        return readEntries(cursor);
    }

    public List<DiaryEntry> listEntries(boolean includeDeleted) {
        List<DiaryEntry> entries;
        if (includeDeleted) {
            // With deleted rows included there is no filter and no ORDER BY, so the order is
            // whatever SQLite returns, unlike the newest-first order of findAllEntries.
            Cursor cursor = database.query(tableName(), COLUMNS, null, null, null, null, null, null);
            entries = readEntries(cursor);
        } else {
            entries = findAllEntries();
        }

        return entries;
    }

    private List<DiaryEntry> readEntries(Cursor cursor) {
        List<DiaryEntry> entries = new ArrayList<DiaryEntry>();
        if (cursor.moveToFirst()) {
            do {
                DiaryEntry entry = readEntry(cursor);
                if (entry != null) {
                    entries.add(entry);
                }
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed())
            cursor.close();

        return entries;
    }

    private DiaryEntry readEntry(Cursor cursor) {
        DiaryEntry entry = null;
        if (cursor != null) {
            entry = new DiaryEntry();
            entry.setId(cursor.getLong(0));
            entry.getCreated().setTimeInMillis(cursor.getLong(1));
            entry.getModified().setTimeInMillis(cursor.getLong(2));
            // Any stored value other than DELETED counts as live.
            entry.setDeleted(cursor.getInt(3) == DELETED);
            entry.getDate().setTimeInMillis(cursor.getLong(4));
            // Both are read back with the same true flag that insertEntry and updateEntry use when
            // reading them for storage.
            entry.setTitle(cursor.getString(5), true);
            entry.setText(cursor.getString(6), true);
        }
        return entry;
    }

}
