/*
 * Stand-in for the Google Drive client's FileList, under the shrunken name the app's code uses:
 * one page of a listing and the token of the next page (null on the last page).
 */
package com.google.b.b.a.a;

import java.util.List;

public class h {
    private final List<a> items;
    private final String nextPageToken;

    public h(List<a> items, String nextPageToken) {
        this.items = items;
        this.nextPageToken = nextPageToken;
    }

    /** getItems. */
    public List<a> a() {
        return items;
    }

    /** getNextPageToken. */
    public String e() {
        return nextPageToken;
    }
}
