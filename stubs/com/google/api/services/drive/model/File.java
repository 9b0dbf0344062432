/*
 * Stand-in for the Google Drive client's File (metadata of one Drive file). Here the Drive
 * stand-in (Drive.Files) fills it from the file's record in its folder; downloadUrl is a file URL
 * of the stored content.
 */
package com.google.api.services.drive.model;

import com.google.api.client.util.DateTime;

import java.util.List;

public class File {
    private String id;
    private String title;
    private String description;
    private String mimeType;
    private List<ParentReference> parents;
    private String downloadUrl;
    private DateTime modifiedDate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public DateTime getModifiedDate() {
        return modifiedDate;
    }

    public File setTitle(String title) {
        this.title = title;
        return this;
    }

    public File setDescription(String description) {
        this.description = description;
        return this;
    }

    public File setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public File setParents(List<ParentReference> parents) {
        this.parents = parents;
        return this;
    }

    /** Used by the stand-in itself. */
    public String getMimeType() {
        return mimeType;
    }

    /** Used by the stand-in itself. */
    public List<ParentReference> getParents() {
        return parents;
    }

    /** Used by the stand-in itself. */
    public File setId(String id) {
        this.id = id;
        return this;
    }

    /** Used by the stand-in itself. */
    public File setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /** Used by the stand-in itself. */
    public File setModifiedDate(DateTime modifiedDate) {
        this.modifiedDate = modifiedDate;
        return this;
    }
}
