/*
 * Appends the columns every record table shares; each ends in ", " so the caller must append its
 * own columns after.
 */
package com.ixmetia.android.mydiary.database;

public class RecordColumns {

    protected static void appendRecordColumns(StringBuilder sb) {
        sb.append("_id INTEGER PRIMARY KEY, ");
        sb.append("_created INTEGER, ");
        sb.append("_updated INTEGER, ");
        sb.append("_isDeleted INTEGER DEFAULT 0, ");
        sb.append("_encryption INTEGER, ");
    }

}
