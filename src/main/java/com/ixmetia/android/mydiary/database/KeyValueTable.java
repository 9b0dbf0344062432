/*
 * Stores string values by string key in a table named by the subclass, writing through one
 * compiled INSERT OR REPLACE statement and reading with a single-row query. An empty value is
 * stored as an absent key, and an absent key reads back as an empty string.
 */
package com.ixmetia.android.mydiary.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.ixmetia.android.common.Logger;

public abstract class KeyValueTable {

    private final String insertSql;

    private SQLiteDatabase database;
    private SQLiteStatement insertStatement;

    protected abstract String tableName();

    private String keyWhere() {
        return "key = ?";
    }

    private String[] keyArgs(String key) {
        String[] args = {key};
        return args;
    }

    public KeyValueTable(SQLiteDatabase database) {
        // tableName() runs from this constructor before subclass fields are set, so overrides must
        // return a constant.
        insertSql = "INSERT OR REPLACE INTO " + tableName() + "(key, value) VALUES (?, ?)";
        this.database = database;
        insertStatement = database.compileStatement(insertSql);
    }

    public void put(String key, String value) {
        Logger.logDebug("Put key: " + key + ", value: " + value);
        // TextUtils.isEmpty is also true for null, so null or "" deletes the key instead of
        // storing it.
        if (TextUtils.isEmpty(value)) {
            remove(key);
        } else {
            insertStatement.clearBindings();
            insertStatement.bindString(1, key);
            insertStatement.bindString(2, value);
            insertStatement.executeInsert();
        }
    }

    public String get(String key) {
        String result = "";
        Cursor c = database.query(tableName(), new String[] {
            "value"
        }, keyWhere(), keyArgs(key), null, null, null, "1");
        if (c.moveToFirst()) {
            result = c.getString(0);
        }
        c.close();
        return result;
    }

    public void remove(String key) {
        database.delete(tableName(), keyWhere(), keyArgs(key));
    }

}
