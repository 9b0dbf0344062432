/*
 * Creates a text key-value table whose primary key allows one value per key, which lets INSERT OR
 * REPLACE overwrite.
 */
package com.ixmetia.android.mydiary.database;

import android.database.sqlite.SQLiteDatabase;

public class KeyValueSchema {

    protected static void createKeyValueTable(SQLiteDatabase database, String tableName) {
        StringBuilder sb = new StringBuilder("CREATE TABLE " + tableName + " (");
        sb.append("key TEXT PRIMARY KEY, ");
        sb.append("value TEXT");
        sb.append(");");
        database.execSQL(sb.toString());
    }

}
