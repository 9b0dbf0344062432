/*
 * Callbacks mergeEntries uses to report each item to add, update or delete locally, and then once
 * whether the merged data must be written to Drive; onFinished may upload, so it can throw
 * IOException.
 */
package com.ixmetia.android.mydiary.accounts;

import com.ixmetia.android.mydiary.entries.EntryBase;

import java.io.IOException;

interface SyncHandler<T extends EntryBase> {
    void onDelete(T item);
    void onUpdate(T item);
    void onAdd(T item);
    void onFinished(boolean hasNewData) throws IOException;
}
