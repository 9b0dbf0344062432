/*
 * Stand-in for the Google Drive client's ParentReference: the id of a folder holding a file
 * ("appfolder" for the app data folder).
 */
package com.google.api.services.drive.model;

public class ParentReference {
    private String id;

    public ParentReference setId(String id) {
        this.id = id;
        return this;
    }

    /** Used by the stand-in itself. */
    public String getId() {
        return id;
    }
}
