/*
 * Lists the app's Drive files once per sync. Entries and tags files are keyed by title, and the
 * most recently modified contents.json is kept. Every listed file modified more than 15 minutes
 * ago starts in pending. Sync steps call forget on the files they still use, and DriveSync deletes
 * whatever is left in pending at the end. load must run before getContents returns an index.
 */
package com.ixmetia.android.mydiary.accounts;

import com.google.api.services.drive.Drive;
import com.ixmetia.android.mydiary.entries.EntryBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileIndex {
    private Drive service;
    /**
     * Keyed by Drive title, the same titles contents.json records.
     */
    private Map<String, VersionedFile<? extends EntryBase>> files = new HashMap<String, VersionedFile<? extends EntryBase>>();
    /**
     * Deletion candidates; forget removes a file from this list.
     */
    private List<com.google.api.services.drive.model.File> pending = new ArrayList<com.google.api.services.drive.model.File>();
    private ContentsFile contentsFile;

    public FileIndex(Drive service) {
        this.service = service;
    }

    private boolean isTagsFile(com.google.api.services.drive.model.File file) {
        // Checked after the entries prefix, so a title is classified by its first matching prefix.
        return file.getTitle().startsWith("tags");
    }

    private boolean isEntriesFile(com.google.api.services.drive.model.File file) {
        return file.getTitle().startsWith("entries");
    }

    private boolean isContentsFile(com.google.api.services.drive.model.File file) {
        return file.getTitle().equals("contents.json");
    }

    private void indexFiles(List<com.google.api.services.drive.model.File> remoteFiles) {
        com.google.api.services.drive.model.File contents = null;
        Calendar cal = Calendar.getInstance();

        for (com.google.api.services.drive.model.File file : remoteFiles) {
            // Files older than 15 minutes are scheduled for deletion unless they are forgotten later
            long minutesBack = Math.round((cal.getTimeInMillis() - file.getModifiedDate().getValue()) / (1000 * 60));
            if (minutesBack > 15) {
                pending.add(file);
            }

            if (isEntriesFile(file)) {
                files.put(file.getTitle(), new EntryFile(service, file));
            } else if (isTagsFile(file)) {
                files.put(file.getTitle(), new TagsFile(service, file));
            } else if (isContentsFile(file)) {
                // Keep the most recently modified contents file
                if (contents == null || file.getModifiedDate().getValue() > contents.getModifiedDate().getValue()) {
                    contents = file;
                }
            }
        }

        if (contents != null) {
            forget(contents);
        }

        // With no contents.json listed, the ContentsFile has a null Drive file, reports isNew, and
        // its save inserts one.
        this.contentsFile = new ContentsFile(service, contents);
    }

    public void load() throws IOException {
        List<com.google.api.services.drive.model.File> remoteFiles = DriveUtils.listFiles(service);
        indexFiles(remoteFiles);
    }

    public ContentsFile getContents() {
        return this.contentsFile;
    }

    /**
     * Returns null for a title that was not listed.
     */
    public EntryFile getEntriesFile(String name) {
        return (EntryFile)files.get(name);
    }

    public TagsFile getTagsFile(String name) {
        return (TagsFile)files.get(name);
    }

    public void deleteFile(com.google.api.services.drive.model.File file) throws IOException {
        DriveUtils.deleteFile(service, file);
    }

    /**
     * Removing a file that is not pending does nothing.
     */
    public void forget(com.google.api.services.drive.model.File file) {
        pending.remove(file);
    }

    /**
     * Returns the live list, so later forget calls change it.
     */
    public List<com.google.api.services.drive.model.File> getPending() {
        return pending;
    }
}
