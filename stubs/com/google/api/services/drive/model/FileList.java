/*
 * Stand-in for the Google Drive client's FileList: one page of a listing and the token of the next
 * page (null on the last page).
 */
package com.google.api.services.drive.model;

import java.util.List;

public class FileList {
    private final List<File> items;
    private final String nextPageToken;

    public FileList(List<File> items, String nextPageToken) {
        this.items = items;
        this.nextPageToken = nextPageToken;
    }

    public List<File> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
