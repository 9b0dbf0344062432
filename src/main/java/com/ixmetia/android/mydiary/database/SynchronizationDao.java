package com.ixmetia.android.mydiary.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Diary entry synchronization settings storage.
 *
 * Synchronization information is stored as key-value pairs.
 */
public class SynchronizationDao extends KeyValueTable {

    @Override
    protected String tableName() {
        return "synchronization";
    }

    public SynchronizationDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Saves tag version.
     *
     * @param version new tag version number
     */
    public void setTagVersion(long version) {
        // Uses the same "tag_version" key the tag triggers write, so each source overwrites the
        // other's value.
        this.put("tag_version", String.valueOf(version));
    }

    /**
     * Retrieves the tag version; 0 when none is stored.
     */
    public long getTagVersion() {
        try {
            return Long.valueOf(this.get("tag_version"));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Retrieves synchronization value for specific entry date period (year & month).
     *
     * Returns 0 when no valid value has been stored.
     *
     * @param year year value
     * @param month month value
     * @return synchronization value for entry date period
     */
    public long getSyncValue(int year, int month) {
        // Long.valueOf throws NumberFormatException for null and for non-numeric text. Both cases
        // yield 0.
        long value = 0;
        final String key = EntrySchema.versionKey(year, month);
        final String stored = this.get(key);
        try {
            value = Long.valueOf(stored);
        } catch (NumberFormatException ex) {
            value = 0;
        }
        return value;
    }

    /**
     * Saves synchronization value for a date period.
     *
     * @param year year value
     * @param month month value
     * @param value new synchronization value for date period.
     */
    public void setSyncValue(int year, int month, long value) {
        // Uses the same key derivation as getSyncValue so a stored value reads back for the same
        // year and month.
        final String key = EntrySchema.versionKey(year, month);
        final String stored = String.valueOf(value);
        this.put(key, stored);
    }

}
