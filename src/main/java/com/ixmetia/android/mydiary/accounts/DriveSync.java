/*
 * Runs one two-way synchronization between the local diary store and the app's Drive folder. sync
 * builds the Drive service and a FileIndex, then runSync loads the local tags and entries and the
 * Drive listing, and checks contents.json. It merges tags and then each month, and writes merged
 * data to new Drive files. It queues changes for the local side in lists and saves contents.json
 * when it changed. Finally it applies the queued changes to the local store in one transaction.
 * After a successful run, stale Drive files are deleted. The lists, flags and fileIndex are
 * per-run state on the instance, and cancel may be called from another thread.
 */
package com.ixmetia.android.mydiary.accounts;

import android.text.TextUtils;

import com.google.api.services.drive.Drive;
import com.ixmetia.android.common.Logger;
import com.ixmetia.android.common.UniqueIds;
import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.database.DiaryDao;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.entries.EntryBase;
import com.ixmetia.android.mydiary.entries.Tag;
import com.ixmetia.android.mydiary.util.AppSettings;
import com.ixmetia.android.mydiary.util.EntityMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriveSync {
    /**
     * Static, so it reports whether any instance is inside sync; volatile because isRunning may be
     * read from other threads.
     */
    private static volatile boolean running = false;

    /**
     * Package-private so RequestInitializer can apply its credential to each request.
     */
    DriveAccount driveAccount;
    private DiaryDao localStore;

    private ProgressListener progressListener;
    private ErrorListener errorListener;

    /**
     * Rebuilt by each sync call; EntrySyncHandler reaches it to register new files and forget used
     * ones.
     */
    FileIndex fileIndex;

    private Drive service;
    private EntriesByMonth localEntriesByMonth;
    private Map<Long, Tag> localTags;

    /**
     * Set by cancel, possibly from another thread; volatile so checkCancelled sees the change.
     */
    private volatile boolean cancelled = false;
    private boolean succeeded = false;
    private boolean hasChanges = false;

    private List<Tag> tagsToAdd = new ArrayList<Tag>();
    private List<Tag> tagsToUpdate = new ArrayList<Tag>();
    private List<Tag> tagsToDelete = new ArrayList<Tag>();
    /**
     * -1 means the local tag version is left as it is; otherwise pushLocalChanges stores it.
     */
    private long newTagVersion = -1;

    /**
     * Changes to apply to the local store, filled during the merge and applied only in
     * pushLocalChanges, so nothing local is written before all Drive work is done.
     */
    List<DiaryEntry> addedEntries = new ArrayList<DiaryEntry>();
    List<DiaryEntry> updatedEntries = new ArrayList<DiaryEntry>();
    List<DiaryEntry> removedEntries = new ArrayList<DiaryEntry>();
    /**
     * Drive file version to record per month once the entries are applied, so a later run can skip
     * unchanged months.
     */
    Map<MonthKey, Long> entryVersions = new HashMap<MonthKey, Long>();

    public DriveSync(MyDiaryApp app, DiaryDao localStore) {
        this.localStore = localStore;
        driveAccount = new DriveAccount(app);
    }

    /**
     * Every request passes through RequestInitializer, which checks for cancellation and adds the
     * account's credential.
     */
    private Drive createDriveService() {
        return new Drive.Builder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), driveAccount.getCredential())
                .setHttpRequestInitializer(new RequestInitializer(this)).build();
    }

    /**
     * localEntriesByMonth is filled from the local store, grouped by month.
     */
    private void loadLocal() {
        // Local tags are indexed by id so mergeEntries can match them against the Drive tags.
        localTags = EntityMapper.indexById(localStore.listTags(true));
        localEntriesByMonth = new EntriesByMonth();
        localEntriesByMonth.addEntries(localStore.listEntries(true));
    }

    /**
     * Always creates a new Drive file with a fresh unique title and returns that title for
     * contents.json; the file it replaces is not forgotten, so it can be deleted as stale.
     */
    String writeEntryFile(MonthKey key, Map<Long, DiaryEntry> items, long version) throws IOException {
        EntryFile file = new EntryFile(service, key.getYear(), key.getMonth());
        file.storeEntries(items);
        file.setVersion(version);
        return file.save();
    }

    /**
     * Same as writeEntryFile for the single tags file; passing null makes the TagsFile a new,
     * unlisted file.
     */
    String writeTagsFile(Map<Long, Tag> items, long version) throws IOException {
        TagsFile file = new TagsFile(service, null);
        file.storeTags(items);
        file.setVersion(version);
        return file.save();
    }

    /**
     * && binds tighter than ||. A local item is copied into driveItems when Drive lacks it, or
     * when it is newer and not both sides are deleted. Copied items then compare equal in the second
     * loop and trigger nothing. Deleted items found only on Drive are never added locally.
     */
    private <T extends EntryBase> void mergeEntries(Map<Long, T> localItems, Map<Long, T> driveItems, SyncHandler<T> handler) throws IOException {
        // Becomes true when any local item had to be copied to Drive, which tells the handler to
        // write a new file.
        boolean hasNewData = false;

        // Pick all new and modified from local file
        for (T item : localItems.values()) {
            T driveItem = driveItems.get(item.getId());
            // Example: a local item that is deleted and newer than a live Drive copy replaces it,
            // so the deletion is written to Drive.
            if (driveItem == null ||
                    (item.getModified().compareTo(driveItem.getModified()) > 0) &&
                    (!item.isDeleted() || !driveItem.isDeleted())) {
                // Add new data to drive map to save it to Google Drive
                driveItems.put(item.getId(), item);
                hasNewData = true;
            }
        }

        // Merge modifications from drive file
        for (T item : driveItems.values()) {
            T localItem = localItems.get(item.getId());
            if (localItem == null) {
                // Received a new item from Google Drive file, save it to local store
                if (!item.isDeleted()) {
                    checkCancelled();
                    handler.onAdd(item);
                }
            } else if (item.isDeleted()) {
                // Reaching here with a live local item means the local copy was not newer (or it
                // would have replaced the Drive item above), so the Drive deletion wins.
                if (!localItem.isDeleted()) {
                    // Item deleted in Google Drive, delete local item
                    checkCancelled();
                    handler.onDelete(item);
                }
            } else if (item.getModified().compareTo(localItem.getModified()) > 0) {
                // Item updated in Google Drive, update local item
                checkCancelled();
                // Only a strictly newer Drive timestamp updates the local item; equal times leave
                // it alone.
                handler.onUpdate(item);
            }
        }

        // Called once after all items, even when nothing changed, so the handler can either write
        // a file or forget the existing one.
        handler.onFinished(hasNewData);
    }

    /**
     * Predicts the progress steps of syncEntryFiles using the same conditions it uses: one step
     * per local month whose file is missing or has another version, and one per Drive-only month
     * whose version differs. Example: three local months with one unchanged, plus one changed
     * Drive-only month, gives 3.
     */
    private int countChanges() {
        int total = 0;

        // Count predicted changes in local entries, that may not have created file yet
        for (MonthKey key : localEntriesByMonth.keySet()) {
            EntryFile localFile = fileIndex.getEntriesFile(fileIndex.getContents().getEntry(key));
            if (localFile == null || localFile.getVersion() != localStore.getMonthVersion(key.getYear(), key.getMonth())) {
                total++;
            }
        }

        // Count predicted changes in remote entries, that may not have a local entries at all
        Map<MonthKey, String> remoteEntries = fileIndex.getContents().getEntries();
        for (MonthKey key : remoteEntries.keySet()) {
            if (!localEntriesByMonth.containsKey(key)) {
                EntryFile remoteFile = fileIndex.getEntriesFile(remoteEntries.get(key));
                if (remoteFile != null && remoteFile.getVersion() != localStore.getMonthVersion(key.getYear(), key.getMonth())) {
                    total++;
                }
            }
        }

        return total;
    }

    /**
     * Tags are merged like the entries of one month: a single tags file, its version checked
     * against the local tag version, and newTagVersion holding the version to store.
     */
    private void syncTags() throws IOException {
        // getTagsFile returns null when the title recorded in contents.json is not among the
        // listed files.
        final TagsFile tagsFile = fileIndex.getTagsFile(fileIndex.getContents().getTags());
        if (tagsFile == null) {
            // No tags file is indexed: local tags, if any, go up with the local mark as version.
            if (!localTags.isEmpty()) {
                // The new file's version is the local tag version, so the next run finds them
                // equal and skips the merge.
                fileIndex.getContents().setTags(writeTagsFile(localTags, localStore.getTagVersion()));
            }
        } else if (tagsFile.getVersion() == localStore.getTagVersion()) {
            // Equal versions mean neither side changed since the last sync; forgetting the file
            // keeps it from stale deletion, and newTagVersion stays -1.
            fileIndex.forget(tagsFile.getDriveFile());
        } else {
            tagsFile.load();
            final Map<Long, Tag> driveItems = tagsFile.loadTags();
            // Drive-side changes only go into the tag lists here; pushLocalChanges applies them
            // later.
            mergeEntries(localTags, driveItems, new SyncHandler<Tag>() {
                public void onDelete(Tag item) {
                    tagsToDelete.add(item);
                }

                public void onUpdate(Tag item) {
                    tagsToUpdate.add(item);
                }

                public void onAdd(Tag item) {
                    tagsToAdd.add(item);
                }

                public void onFinished(boolean hasNewData) throws IOException {
                    if (hasNewData) {
                        // A fresh version goes both into the new file and into the local store, so
                        // both sides agree on the next run.
                        newTagVersion = UniqueIds.nextUniqueId();
                        fileIndex.getContents().setTags(writeTagsFile(driveItems, newTagVersion));
                    } else {
                        // Drive changes may still be queued, but the existing file already holds
                        // everything, so the local store takes its version and the file is kept.
                        newTagVersion = tagsFile.getVersion();
                        fileIndex.forget(tagsFile.getDriveFile());
                    }
                }
            });
        }
    }

    /**
     * Merges each month file and advances progress between startProgress and endProgress in
     * countChanges steps.
     */
    private void syncEntryFiles(int startProgress, int endProgress) throws IOException {
        int total = countChanges();
        int current = 0;
        Map<Long, Tag> tags = EntityMapper.<Tag>indexById(localStore.getTags());
        // Tags queued for insertion are added so that entries referring to tags just received from
        // Drive can be resolved.
        tags.putAll(EntityMapper.indexById(tagsToAdd));

        for (MonthKey key : localEntriesByMonth.keySet()) {
            Map<Long, DiaryEntry> localItems = localEntriesByMonth.get(key);
            EntryFile entryFile = fileIndex.getEntriesFile(fileIndex.getContents().getEntry(key));
            if (entryFile == null) {
                // Send all data do drive
                String name = writeEntryFile(key, localItems, localStore.getMonthVersion(key.getYear(), key.getMonth()));
                fileIndex.getContents().putEntry(key, name);

                updateProgressStep(startProgress, endProgress, ++current, total);
            } else {
                // Unchanged month: the file is kept on Drive and no progress step is taken,
                // matching countChanges.
                if (entryFile.getVersion() == localStore.getMonthVersion(key.getYear(), key.getMonth())) {
                    fileIndex.forget(entryFile.getDriveFile());
                    continue;
                }

                entryFile.load();
                Map<Long, DiaryEntry> driveItems = entryFile.loadEntries(tags);

                // The handler records the month's version and either writes a merged file or keeps
                // the current one.
                SyncHandler<DiaryEntry> handler = new EntrySyncHandler(this, key, driveItems, entryFile);
                mergeEntries(localItems, driveItems, handler);

                updateProgressStep(startProgress, endProgress, ++current, total);
            }
        }

        Map<MonthKey, String> remoteEntries = fileIndex.getContents().getEntries();
        // Second pass for months that exist only on Drive.
        for (MonthKey key : remoteEntries.keySet()) {
            if (!localEntriesByMonth.containsKey(key)) {
                EntryFile entryFile = fileIndex.getEntriesFile(remoteEntries.get(key));
                // A title in contents.json that the listing lacks is skipped, and it is not
                // counted either.
                if (entryFile == null) {
                    continue;
                }

                // Only a version that differs from the local mark loads the file; its live items
                // are all queued for insertion because nothing local exists to merge with.
                if (entryFile.getVersion() != localStore.getMonthVersion(key.getYear(), key.getMonth())) {
                    fileIndex.forget(entryFile.getDriveFile());

                    entryFile.load();
                    Map<Long, DiaryEntry> driveItems = entryFile.loadEntries(tags);

                    // Month missing locally: queue its remote items for insertion
                    for (DiaryEntry item : driveItems.values()) {
                        checkCancelled();

                        if (!item.isDeleted()) {
                            addedEntries.add(item);
                        }
                    }

                    updateProgressStep(startProgress, endProgress, ++current, total);
                }

                fileIndex.forget(entryFile.getDriveFile());
                // Recorded for every Drive-only month, so the local mark matches the file and the
                // next run skips it.
                entryVersions.put(key, entryFile.getVersion());
            }
        }
    }

    /**
     * By now pending holds only listed files older than 15 minutes that no step forgot. Any
     * exception, including cancellation, ends the loop without a report, and progress runs from
     * startProgress to endProgress.
     */
    private void deleteStaleFiles(int startProgress, int endProgress) {
        try {
            List<com.google.api.services.drive.model.File> pending = fileIndex.getPending();
            for (int i = 0; i < pending.size(); i++) {
                checkCancelled();

                fileIndex.deleteFile(pending.get(i));

                updateProgressStep(startProgress, endProgress, i + 1, pending.size());
            }
        } catch (Exception e) {
            // Failures while deleting stale files are ignored
        }
    }

    /**
     * Runs in the same transaction as pushLocalChanges, after the queued changes are applied.
     */
    private void purgeDeletedRecords() {
        localStore.purgeDeletedTags();
        localStore.purgeDeleted();
    }

    /**
     * Order is tags, the new tag version, entries, then version marks. hasChanges is false
     * when all lists are empty.
     */
    private void pushLocalChanges(int startProgress, int endProgress) {
        // Total queued local changes; it drives progress and decides hasChanges.
        int total = tagsToAdd.size() + tagsToUpdate.size() + tagsToDelete.size() + addedEntries.size() + updatedEntries.size() + removedEntries.size();
        int current = 0;

        for (Tag tag : tagsToAdd) {
            checkCancelled();

            updateProgressStep(startProgress, endProgress, ++current, total);
            localStore.insertTag(tag);
        }

        for (Tag tag : tagsToUpdate) {
            checkCancelled();

            updateProgressStep(startProgress, endProgress, ++current, total);
            localStore.updateTag(tag);
        }

        for (Tag tag : tagsToDelete) {
            checkCancelled();

            updateProgressStep(startProgress, endProgress, ++current, total);
            localStore.removeTag(tag);
        }

        // Stored after the tag changes and before the entries; -1 leaves the local tag version
        // untouched.
        if (newTagVersion != -1) {
            localStore.setTagVersion(newTagVersion);
        }

        for (DiaryEntry entry : addedEntries) {
            checkCancelled();

            updateProgressStep(startProgress, endProgress, ++current, total);
            localStore.insertEntry(entry);
        }

        for (DiaryEntry entry : updatedEntries) {
            checkCancelled();

            updateProgressStep(startProgress, endProgress, ++current, total);
            localStore.updateEntry(entry);
        }

        for (DiaryEntry entry : removedEntries) {
            checkCancelled();

            updateProgressStep(startProgress, endProgress, ++current, total);
            localStore.removeEntry(entry);
        }

        // Month versions are written after all entry changes, so a rollback leaves them at their
        // old values too.
        for (MonthKey key : entryVersions.keySet()) {
            localStore.setMonthVersion(key.getYear(), key.getMonth(), entryVersions.get(key));
        }

        // Counts only changes applied locally; files uploaded to Drive do not set it.
        hasChanges = total > 0;
    }

    /**
     * The password and version checks run before any month file is read or written. clearPasswordHistory
     * runs only when contents is saved. endTransaction runs even on failure.
     */
    private void runSync() throws IOException {
        loadLocal();
        // Local data is loaded before listing Drive; the comparisons below use these snapshots.
        fileIndex.load();
        updateProgress(10);

        // Existing contents file: check password and version
        if (!fileIndex.getContents().isNew()) {
            // A new index has nothing to download and keeps its default fields.
            fileIndex.getContents().load();

            if (!DiaryStore.isPasswordUsed(fileIndex.getContents().getPassword())) {
                // Entries are password protected and wrong password is used
                throw new WrongPasswordException(this, fileIndex.getContents().getPasswordHint());
            }

            // Only versions up to 2 are accepted, and this is checked before anything is written
            // to Drive.
            if (fileIndex.getContents().getSyncVersion() > 2) {
                throw new UnsupportedVersionException(this);
            }
        }

        syncTags();
        syncEntryFiles(10, 70);

        // && binds tighter than ||: save when the index is dirty, or when protection is on and the
        // stored password or hint differs from the current one, or when protection is off but a
        // password is still stored. Example: with protection off and a stored password, the save
        // rewrites contents.json without the password keys.
        boolean updateContents = fileIndex.getContents().isDirty() || AppSettings.isSyncPasswordProtection() &&
                (!fileIndex.getContents().getPassword().equals(DiaryStore.getCurrentPassword())
                        || !fileIndex.getContents().getPasswordHint().equals(DiaryStore.getPasswordHint()))
                || !AppSettings.isSyncPasswordProtection() &&
                !TextUtils.isEmpty(fileIndex.getContents().getPassword());

        if (updateContents) {
            fileIndex.getContents().save();

            localStore.clearPasswordHistory();

            updateProgress(80);
        }

        // Local writes are applied only after all Drive work has finished.
        localStore.beginTransaction();

        try {
            pushLocalChanges(80, 90);
            purgeDeletedRecords();
        } finally {
            // Commit unless cancelled
            localStore.endTransaction(!cancelled);
        }
    }

    /**
     * Progress is not reported after cancel, so listeners see no updates once cancellation has
     * been requested.
     */
    private void updateProgress(int percent) {
        Logger.logDebug("updateProgress: " + percent);
        if (!cancelled && progressListener != null) {
            progressListener.onProgress(percent);
        }
    }

    /**
     * Maps a step linearly into the range. Example: range 10 to 70 with max 4 and step 1 gives 10
     * + 60/4 × 1 = 25. Any step at or past max gives endProgress, which also avoids dividing by a
     * max of 0.
     */
    private void updateProgressStep(int startProgress, int endProgress, int step, int max) {
        int percent = Math.round(step < max ? startProgress + (float) (endProgress - startProgress) / max * step : endProgress);
        updateProgress(percent);
    }

    /**
     * The unchecked CancellationException unwinds the current work back to sync, which catches it
     * without reporting; RequestInitializer also calls this method before each request.
     */
    final void checkCancelled() {
        if (cancelled) {
            throw new java.util.concurrent.CancellationException();
        }
    }

    private void reportError(Exception error) {
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    /**
     * Called by cancel, on the caller's thread; an IOException here is only printed.
     */
    private void closeService() {
        if (service != null) {
            try {
                service.getRequestFactory().getTransport().shutdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks until the run ends and returns whether it succeeded. Only cancellation and success go
     * unreported: every other failure reaches the error listener.
     */
    public boolean sync() {
        running = true;

        try {
            updateProgress(0);

            service = createDriveService();
            fileIndex = new FileIndex(service);

            try {
                runSync();
                succeeded = true;
            } catch (com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException e) {
                // GoogleAuthIOException is a kind of IOException, so it must be caught before the
                // general IOException branch.
                reportError(e);
            } catch (UnsupportedVersionException e) {
                reportError(e);
            } catch (WrongPasswordException e) {
                reportError(e);
            } catch (IOException e) {
                reportError(e);
            } catch (java.util.concurrent.CancellationException e) {
                // Just interrupting current flow
            } catch (Exception e) {
                e.printStackTrace();
                reportError(e);
            }

            // Stale files are deleted only after a successful run, so a failed run keeps every old
            // file on Drive.
            if (succeeded) {
                deleteStaleFiles(90, 100);
                updateProgress(100);
            }

            Logger.logDebug("Synchronization finished. Success: " + succeeded);
            return succeeded;
        } finally {
            // Cleared even if an error escapes the catch blocks.
            running = false;
        }
    }

    /**
     * May be called from another thread while sync runs; the flag is set first so that any work
     * still running sees it.
     */
    public void cancel() {
        cancelled = true;
        closeService();
    }

    public static boolean isRunning() {
        return running;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    /**
     * True when the last run applied at least one change to the local store.
     */
    public boolean hasChanges() {
        return hasChanges;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }
}
