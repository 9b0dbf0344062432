package com.ixmetia.android.mydiary.database;

/**
 * Key of a row in the entry_tag link table: the entry id and the tag id.
 */
public class EntryTagKey {

    private final long entryId;
    private final long tagId;

    public EntryTagKey(long entryId, long tagId) {
        this.entryId = entryId;
        this.tagId = tagId;
    }

    public long getEntryId() {
        return entryId;
    }

    public long getTagId() {
        return tagId;
    }
}
