/*
 * Gives record tables soft deletion: rows are flagged through _isDeleted and stamped with a fresh
 * _updated, and the where helpers add a not-deleted condition so id lookups skip flagged rows.
 * purgeDeleted removes flagged rows for good, and count can include or exclude them. Subclasses
 * supply the table name.
 */
package com.ixmetia.android.mydiary.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixmetia.android.common.LocaleStrings;
import com.ixmetia.android.common.Logger;
import com.ixmetia.android.common.LongArrays;
import com.ixmetia.android.mydiary.entries.EntryBase;

import java.util.Calendar;

public abstract class SoftDeleteTable {

    /**
     * Rows are compared against DELETED, so any other stored value counts as live.
     */
    protected static int NOT_DELETED = 0;
    protected static int DELETED = 1;

    protected SQLiteDatabase database;

    protected void logAction(String action, String message) {
        Logger.logInfo(String.format("%s.%s: %s", getClass().getSimpleName(), action, message));
    }

    private String notDeletedSelection() {
        return "_isDeleted != " + DELETED;
    }

    private ContentValues deleteValues() {
        ContentValues values = new ContentValues();
        values.put("_isDeleted", DELETED);
        Calendar now = Calendar.getInstance();
        // The device's current time becomes _updated, which for the entry table can fire the
        // update trigger that records the month version.
        values.put("_updated", now.getTimeInMillis());
        return values;
    }

    protected String notDeletedWhere() {
        return notDeletedSelection();
    }

    protected String idWhere() {
        return "_id = ? AND " + notDeletedSelection();
    }

    protected String idsWhere(long[] ids) {
        return "_id IN (" + LocaleStrings.placeholders(ids.length) + ") AND " + notDeletedSelection();
    }

    protected String[] idArg(long id) {
        String[] ids = {String.valueOf(id)};
        return ids;
    }

    protected String[] idArgs(long[] ids) {
        return LongArrays.toStringArray(ids);
    }

    protected void putBaseValues(ContentValues values, EntryBase record) {
        values.put("_updated", record.getModified().getTimeInMillis());
        values.put("_isDeleted", record.isDeleted() ? DELETED : NOT_DELETED);
    }

    public SoftDeleteTable(SQLiteDatabase database) {
        this.database = database;
    }

    public boolean softDeleteByIds(long[] ids) {
        // idsWhere skips rows already deleted, so passing only such ids returns false.
        int count = database.update(tableName(), deleteValues(), idsWhere(ids), idArgs(ids));
        return count > 0;
    }

    public void purgeDeleted() {
        // Unlike softDeleteByIds, this removes the flagged rows physically.
        database.delete(tableName(), "_isDeleted= ?", new String[] {
            String.valueOf(DELETED)
        });
    }

    public long count(boolean includeDeleted) {
        String sql = "select COUNT(*) from " + tableName();
        if (!includeDeleted)
            sql += " where " + notDeletedSelection();
        Cursor c = database.rawQuery(sql, null);
        // COUNT(*) returns exactly one row, so the unchecked moveToFirst always lands on it.
        c.moveToFirst();
        long count = c.getInt(0);
        c.close();
        return count;
    }

    protected abstract String tableName();

}
