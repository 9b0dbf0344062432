/*
 * Stand-in for the Google Drive client's ParentReference, under the shrunken name the app's code
 * uses: the id of a folder holding a file ("appfolder" for the app data folder).
 */
package com.google.b.b.a.a;

public class i {
    private String id;

    /** setId. */
    public i a(String id) {
        this.id = id;
        return this;
    }

    /** Used by the stand-in itself. */
    public String getId() {
        return id;
    }
}
