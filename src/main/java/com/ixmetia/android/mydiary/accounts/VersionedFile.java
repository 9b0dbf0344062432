/*
 * Base for the entries and tags files. The file's version is stored as a JSON object {"version":
 * n} in the Drive description, and the downloaded text is kept in contents. save always inserts a
 * new file under the title from buildFileName and returns it; an existing file is never
 * overwritten.
 */
package com.ixmetia.android.mydiary.accounts;

import com.google.api.services.drive.Drive;
import com.ixmetia.android.mydiary.entries.EntryBase;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VersionedFile<T extends EntryBase> extends RemoteFile {
    private final String versionKey = "version";

    private long version;

    protected String contents;

    public VersionedFile(Drive service, com.google.api.services.drive.model.File file) {
        super(service, file);

        // New files and files without a description keep version 0.
        if (file != null && file.getDescription() != null) {
            parseVersion(file.getDescription());
        }
    }

    private void parseVersion(String json) {
        try {
            JSONObject decoded = new JSONObject(json);
            // A missing key also yields 0.
            version = decoded.optLong(versionKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put(versionKey, version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public void load() throws IOException {
        contents = DriveUtils.downloadFile(service, driveFile);
    }

    public String save() throws IOException {
        String title = buildFileName();
        String description = toJson();

        // Uploads whatever contents holds, either downloaded by load or set by storeEntries or
        // storeTags; driveFile is left unchanged.
        DriveUtils.insertFile(service, title, description, contents);

        return title;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    protected abstract String buildFileName();
}
