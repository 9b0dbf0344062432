/*
 * Creates a one-column text table whose value is its primary key, so each value appears at most
 * once.
 */
package com.ixmetia.android.mydiary.database;

import android.database.sqlite.SQLiteDatabase;

public class ValueSchema {

    protected static void createValueTable(SQLiteDatabase database, String tableName) {
        StringBuilder sb = new StringBuilder("CREATE TABLE " + tableName + " (");
        sb.append("value TEXT PRIMARY KEY");
        sb.append(");");
        database.execSQL(sb.toString());
    }

}
