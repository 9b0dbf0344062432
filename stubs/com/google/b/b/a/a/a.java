/*
 * Stand-in for the Google Drive client's File (metadata of one Drive file), under the shrunken name
 * the app's code uses. Here the Drive stand-in (com.google.b.b.a.c) fills it from the file's
 * record in its folder; downloadUrl is a file URL of the stored content.
 */
package com.google.b.b.a.a;

import com.google.api.client.util.DateTime;

import java.util.List;

public class a {
    private String id;
    private String title;
    private String description;
    private String mimeType;
    private List<i> parents;
    private String downloadUrl;
    private DateTime modifiedDate;

    /** getId. */
    public String f() {
        return id;
    }

    /** getTitle. */
    public String i() {
        return title;
    }

    /** getDescription. */
    public String a() {
        return description;
    }

    /** getDownloadUrl. */
    public String e() {
        return downloadUrl;
    }

    /** getModifiedDate. */
    public DateTime h() {
        return modifiedDate;
    }

    /** setTitle. */
    public a c(String title) {
        this.title = title;
        return this;
    }

    /** setDescription. */
    public a a(String description) {
        this.description = description;
        return this;
    }

    /** setMimeType. */
    public a b(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /** setParents. */
    public a a(List<i> parents) {
        this.parents = parents;
        return this;
    }

    /** Used by the stand-in itself. */
    public String getMimeType() {
        return mimeType;
    }

    /** Used by the stand-in itself. */
    public List<i> getParents() {
        return parents;
    }

    /** Used by the stand-in itself. */
    public a setId(String id) {
        this.id = id;
        return this;
    }

    /** Used by the stand-in itself. */
    public a setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /** Used by the stand-in itself. */
    public a setModifiedDate(DateTime modifiedDate) {
        this.modifiedDate = modifiedDate;
        return this;
    }
}
