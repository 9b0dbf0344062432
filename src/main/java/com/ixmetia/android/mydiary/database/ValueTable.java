/*
 * Keeps a set of distinct strings in a table named by the subclass, adding through one compiled
 * INSERT OR REPLACE statement and removing, listing or clearing with plain queries.
 */
package com.ixmetia.android.mydiary.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public abstract class ValueTable {

    private final String insertSql;

    private SQLiteDatabase database;
    private SQLiteStatement insertStatement;

    protected abstract String tableName();

    private String valueWhere() {
        return "value = ?";
    }

    private String[] valueArgs(String value) {
        String[] args = {value};
        return args;
    }

    public ValueTable(SQLiteDatabase database) {
        // tableName() is called from this constructor before subclass fields are set, so overrides
        // must return a constant.
        insertSql = "INSERT OR REPLACE INTO " + tableName() + "(value) VALUES (?)";
        this.database = database;
        insertStatement = database.compileStatement(insertSql);
    }

    public void add(String value) {
        insertStatement.clearBindings();
        // Adding a value already present replaces its row, leaving one copy.
        insertStatement.bindString(1, value);
        insertStatement.executeInsert();
    }

    public boolean remove(String value) {
        int count = database.delete(tableName(), valueWhere(), valueArgs(value));
        // False means the value was not present.
        return count > 0;
    }

    public List<String> getAll() {
        List<String> values = new ArrayList<String>();
        // There is no ORDER BY, so the list order is not defined.
        Cursor cursor = database.query(tableName(), new String[] {
            "value"
        }, null, null, null, null, null);
        String value;
        if (cursor.moveToFirst()) {
            do {
                value = cursor.getString(0);
                values.add(value);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return values;
    }

    public void clear() {
        database.delete(tableName(), null, null);
    }

}
