package com.ixmetia.android.mydiary.accounts;

import com.google.b.b.a.a_2;
import com.ixmetia.android.mydiary.entries.EntryBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Built from a single listing. pending collects files to delete after a successful sync, and every
 * file still in use is taken off through forget.
 */
public class FileIndex {
    private a_2 service;
    private Map<String, VersionedFile<? extends EntryBase>> files = new HashMap<String, VersionedFile<? extends EntryBase>>();
    private List<com.google.b.b.a.a.a> pending = new ArrayList<com.google.b.b.a.a.a>();
    private ContentsFile contentsFile;

    public FileIndex(a_2 service) {
        this.service = service;
    }

    private boolean isTagsFile(com.google.b.b.a.a.a file) {
        return file.i().startsWith("tags");
    }

    private boolean isEntriesFile(com.google.b.b.a.a.a file) {
        return file.i().startsWith("entries");
    }

    private boolean isContentsFile(com.google.b.b.a.a.a file) {
        return file.i().equals("contents.json");
    }

    /**
     * The prefix checks run in order, entries before tags; contents needs an exact match. Only the
     * newest contents file is kept, and older copies stay pending if old enough.
     */
    private void indexFiles(List<com.google.b.b.a.a.a> remoteFiles) {
        com.google.b.b.a.a.a contents = null;
        Calendar cal = Calendar.getInstance();

        for (com.google.b.b.a.a.a file : remoteFiles) {
            // Files older than 15 minutes are scheduled for deletion unless they are forgotten later
            long minutesBack = Math.round((cal.getTimeInMillis() - file.h().getValue()) / (1000 * 60));
            if (minutesBack > 15) {
                pending.add(file);
            }

            if (isEntriesFile(file)) {
                files.put(file.i(), new EntryFile(service, file));
            } else if (isTagsFile(file)) {
                files.put(file.i(), new TagsFile(service, file));
            } else if (isContentsFile(file)) {
                // Keep the most recently modified contents file
                if (contents == null || file.h().getValue() > contents.h().getValue()) {
                    contents = file;
                }
            }
        }

        if (contents != null) {
            forget(contents);
        }

        // contents may be null here, which yields a ContentsFile whose isNew is true.
        this.contentsFile = new ContentsFile(service, contents);
    }

    public void load() throws IOException {
        List<com.google.b.b.a.a.a> remoteFiles = DriveUtils.listFiles(service);
        indexFiles(remoteFiles);
    }

    public ContentsFile getContents() {
        return this.contentsFile;
    }

    /**
     * Returns null for unknown names. A tags file name throws ClassCastException.
     */
    public EntryFile getEntriesFile(String name) {
        return (EntryFile)files.get(name);
    }

    public TagsFile getTagsFile(String name) {
        return (TagsFile)files.get(name);
    }

    public void deleteFile(com.google.b.b.a.a.a file) throws IOException {
        DriveUtils.deleteFile(service, file);
    }

    public void forget(com.google.b.b.a.a.a file) {
        pending.remove(file);
    }

    public List<com.google.b.b.a.a.a> getPending() {
        return pending;
    }
}
