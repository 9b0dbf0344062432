/*
 * Represents one month of entries stored as a Drive file, whose title encodes the year and a
 * 1-based month; MonthKey holds the month 0-based. A listed file gets its month from its title,
 * while a new file gets year and month from the caller. loadEntries turns the downloaded text into
 * entries indexed by id, and storeEntries does the reverse before save uploads it.
 */
package com.ixmetia.android.mydiary.accounts;

import com.google.api.services.drive.Drive;
import com.ixmetia.android.common.UniqueIds;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.entries.Tag;
import com.ixmetia.android.mydiary.util.EntityMapper;

import java.util.List;
import java.util.Map;

public class EntryFile extends VersionedFile<DiaryEntry> {
    private int year;
    private int month;

    @Override
    protected String buildFileName() {
        // Example: year 5, month 11 gives "entries_5-12_<id>.json"; the fresh id makes every save
        // a new file.
        return String.format("entries_%d-%d_%d.json", year, month + 1, UniqueIds.nextUniqueId());
    }

    public EntryFile(Drive service, com.google.api.services.drive.model.File file) {
        super(service, file);

        // Requires a non-null file. A name parseMonthKey rejects gives a null key and a
        // NullPointerException here.
        MonthKey key = parseMonthKey(file.getTitle());
        year = key.getYear();
        month = key.getMonth();
    }

    /**
     * Used for uploads; the caller sets the version before save.
     */
    public EntryFile(Drive service, int year, int month) {
        super(service, null);

        this.year = year;
        this.month = month;
    }

    /**
     * The tags map is handed to the converter along with the downloaded contents; the result is
     * indexed by entry id for merging.
     */
    public Map<Long, DiaryEntry> loadEntries(Map<Long, Tag> tags) {
        List<DiaryEntry> collection = JsonConverter.entriesFromJson(contents, tags);
        return EntityMapper.<DiaryEntry>indexById(collection);
    }

    /**
     * Sets the text that save uploads; it replaces any downloaded contents.
     */
    public void storeEntries(Map<Long, DiaryEntry> entries) {
        contents = JsonConverter.entriesToCompactString(entries.values());
    }

    /**
     * Example: "entries_5-12_7.json" splits on "_" into three parts, and "5-12" gives MonthKey(5,
     * 11). Any other number of parts gives null.
     */
    public static MonthKey parseMonthKey(String filename) {
        String[] parts = filename.split("_");
        if (parts.length == 3) {
            String[] periods = parts[1].split("-");
            if (periods.length == 2) {
                // A non-numeric part makes Integer.valueOf throw NumberFormatException.
                int year = Integer.valueOf(periods[0]);
                int month = Integer.valueOf(periods[1]);
                return new MonthKey(year, month - 1);
            }
        }

        return null;
    }
}
