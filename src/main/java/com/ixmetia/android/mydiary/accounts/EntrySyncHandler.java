package com.ixmetia.android.mydiary.accounts;

import com.ixmetia.android.common.UniqueIds;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.entries.EntryBase;

import java.io.IOException;
import java.util.Map;

/**
 * Collects per-month merge results into the DriveSync lists. localMap is the Drive map after
 * merging, so a new file holds items from both sides.
 */
@SuppressWarnings("rawtypes")
class EntrySyncHandler implements SyncHandler {
    final DriveSync outer;
    final MonthKey key;
    final Map localMap;
    final EntryFile file;
    EntrySyncHandler(DriveSync s,MonthKey k,Map m,EntryFile f) {
        super();
        this.outer=s;
        this.key=k;
        this.localMap=m;
        this.file=f;
    }
    @Override
    public void onDelete(EntryBase item) {
        queueRemove((DiaryEntry)item);
    }

    @Override
    public void onUpdate(EntryBase item) {
        queueUpdate((DiaryEntry)item);
    }

    @Override
    public void onAdd(EntryBase item) {
        queueAdd((DiaryEntry)item);
    }

    public void queueAdd(DiaryEntry item) {
        outer.addedEntries.add(item);
    }

    public void queueUpdate(DiaryEntry item) {
        outer.updatedEntries.add(item);
    }

    public void queueRemove(DiaryEntry item) {
        outer.removedEntries.add(item);
    }

    @Override
    public void onFinished(boolean hasNewData) throws IOException {
        // Write merged entries to a new file and register it in contents
        if (hasNewData) {
            // A fresh id becomes the version. It is also stored as the local mark, so the next
            // sync sees this month as unchanged.
            long version = UniqueIds.nextUniqueId();
            outer.entryVersions.put(key, version);

            String name = outer.writeEntryFile(key, localMap, version);
            outer.fileIndex.getContents().putEntry(key, name);
        } else {
            // No update needed, set to current version
            outer.entryVersions.put(key, file.getVersion());
            // Only here is the old file kept. When a new file is written, the old one stays
            // pending and is deleted if old enough.
            outer.fileIndex.forget(file.getDriveFile());
        }
    }
}
