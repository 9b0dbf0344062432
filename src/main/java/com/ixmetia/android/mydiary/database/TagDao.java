package com.ixmetia.android.mydiary.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixmetia.android.mydiary.entries.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the tag table. Deleted tags stay as rows flagged through SoftDeleteTable. One
 * compiled INSERT is reused for every call.
 */
public class TagDao extends SoftDeleteTable {
    /** Returns table name */
    @Override
    protected String tableName() {
        return "tag";
    }

    // Columns for tag data
    private static final String[] COLUMNS =
            new String[] { "_id", "_created", "_updated", "_isDeleted", "name" };

    private SQLiteStatement insertStatement;

    /**
     * Initializes data access to Tag table.
     *
     * @param db in-app database object instance
     */
    public TagDao(SQLiteDatabase db) {
        super(db);

        // _id is listed explicitly, so the caller supplies the id. _isDeleted is omitted and takes
        // whatever the table definition gives it.
        this.insertStatement = db.compileStatement(
                "INSERT INTO tag(_id, _created, _updated, name)" +
                        " values (?, ?, ?, ?)");
    }

    /**
     * Creates a new Tag instance from database cursor's current data.
     *
     * @param cursor database cursor
     * @return new Tag instance
     */
    private static Tag fromCursor(Cursor cursor) {
        // Columns are read by index: 0 id, 1 created, 2 updated, 3 deleted flag, 4 name. Both
        // COLUMNS and the entry_tag join in EntryTagDao follow this order.
        Tag entryItem = null;

        if (cursor != null) {
            entryItem = new Tag();
            entryItem.setId(cursor.getLong(0));

            // Dates
            entryItem.getCreated().setTimeInMillis(cursor.getLong(1));
            entryItem.getModified().setTimeInMillis(cursor.getLong(2));

            // Deleted flag
            int deleted = cursor.getInt(3);
            // The stored deleted flag is carried on the item's deleted property.
            entryItem.setDeleted(deleted == SoftDeleteTable.DELETED);

            // Tag text
            entryItem.setText(cursor.getString(4));
        }

        return entryItem;
    }

    /**
     * Reads tags from cursor and closes it after read.
     *
     * @param cursor database Cursor to read
     * @return populated list of tags
     */
    public static List<Tag> readTags(Cursor cursor) {
        List<Tag> items = new ArrayList<Tag>();

        // An empty cursor yields an empty list; the cursor is closed either way.
        if (cursor.moveToFirst()) {
            do {
                Tag item = fromCursor(cursor);
                if (item != null) {
                    items.add(item);
                }
            } while (cursor.moveToNext());
        }

        // Close cursor
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return items;
    }

    /**
     * Stores a new tag in database.
     * All required fields in tag instance must be populated.
     *
     * @param tag a new tag instance to save
     * @return new tag ID
     */
    public long insertTag(Tag tag) {
        logAction("save", tag.toString());

        // The id and created date is kept
        this.insertStatement.clearBindings();
        // The tag's own id and created time are stored as given rather than generated here.
        this.insertStatement.bindLong(1, tag.getId());
        this.insertStatement.bindLong(2, tag.getCreated().getTimeInMillis());
        this.insertStatement.bindLong(3, tag.getModified().getTimeInMillis());
        this.insertStatement.bindString(4, tag.getText());

        // Each insert fires the taginsert trigger, which records this tag's _updated as
        // tag_version.
        return this.insertStatement.executeInsert();
    }

    /**
     * Returns true only when a row with the item's id was updated. Each update fires the tagupdate
     * trigger.
     */
    public boolean updateTag(Tag item) {
        logAction("update", item.toString());

        boolean success = false;

        ContentValues values = new ContentValues();
        values.put("name", item.getText());

        putBaseValues(values, item);

        final String where = idWhere();
        final String[] whereArgs = idArg(item.getId());

        final int rows = this.database.update(tableName(), values, where, whereArgs);

        success = rows > 0;

        return success;
    }

    /**
     * Marks tag for deletion from database (soft delete).
     *
     * @param tag tag instance to mark for deletion
     */
    public boolean deleteTag(Tag tag) {
        logAction("delete", tag.toString());

        boolean success = false;

        // Ids of zero or below are not treated as stored rows, so nothing is deleted and false is
        // returned.
        if (tag.getId() > 0) {
            success = softDeleteByIds(new long[] { tag.getId() });
        }

        return success;
    }

    /**
     * Retrieves non-deleted tag selection.
     *
     * @return list of not deleted tags sorted by tag text.
     */
    public List<Tag> notDeletedSelection() {
        final Cursor cursor = database.query(tableName(), COLUMNS, notDeletedWhere(),
                null, null, null, "name ASC", null);
        return readTags(cursor);
    }

    /**
     * Retrieves all saved tags.
     *
     * @param showDeleted if true, all tags shall be included, otherwise only those not marked for deletion.
     * @return list of saved tags in database.
     */
    public List<Tag> getTags(boolean showDeleted) {
        if (showDeleted) {
            // This branch applies no ordering, unlike notDeletedSelection's sort by name.
            final Cursor cursor = database.query(tableName(), COLUMNS, null, null, null, null, null, null);
            return readTags(cursor);
        } else {
            return this.notDeletedSelection();
        }
    }

}
