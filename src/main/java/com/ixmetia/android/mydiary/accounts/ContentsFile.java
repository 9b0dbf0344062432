/*
 * Keeps the index file contents.json that records which Drive files currently hold the diary. It
 * stores an encrypted password and hint, a sync version, the title of the tags file, and one
 * entry-file title per month. load downloads the file and parses it into the fields. setTags and
 * putEntry change the index and mark it dirty. save serializes it and either inserts a new
 * contents.json or overwrites the existing Drive file. The password and hint that parse reads are
 * only compared by the caller; serialize writes the current values from DiaryStore instead.
 */
package com.ixmetia.android.mydiary.accounts;

import com.google.api.services.drive.Drive;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.util.AppSettings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentsFile extends RemoteFile {
    /**
     * JSON keys of contents.json; serialize writes them and parse reads them back.
     */
    private final String passwordKey = "password";
    private final String passwordHintKey = "passwordHint";
    private final String syncVersionKey = "synchronizationVersion";
    private final String tagsKey = "tags";
    private final String entriesKey = "entries";

    private String password = "";
    private String passwordHint = "";
    /**
     * Stays -1 until parse runs; parse sets 2 when the key is absent.
     */
    private int syncVersion = -1;

    /**
     * Title of the Drive tags file as registered by syncTags; empty when none has been recorded.
     */
    private String tags = "";

    /**
     * Month to entry-file title, one file per month; a later putEntry for the same month replaces
     * the title.
     */
    private Map<MonthKey, String> entries = new HashMap<MonthKey, String>();

    /**
     * Set by setTags and putEntry and cleared only by reset, so after load it tells whether this
     * sync changed the index; runSync saves when it is set.
     */
    private boolean dirty;

    public ContentsFile(Drive service, com.google.api.services.drive.model.File file) {
        super(service, file);
    }

    private void markDirty() {
        dirty = true;
    }

    private void reset() {
        // Password, hint and sync version are left unchanged
        tags = "";
        // Entries from a previous load are dropped so that months missing from the new file do not
        // survive.
        entries.clear();
        dirty = false;
    }

    /**
     * On a JSONException the fields read so far stay set and the rest keep their reset or previous
     * values, and the load fails, so an unreadable index is never saved over as an empty one.
     */
    private void parse(String json) throws IOException {
        reset();

        try {
            JSONObject decoded = new JSONObject(json);
            // A missing key gives optString's empty string, which is still passed through decrypt.
            password = DiaryStore.decrypt(decoded.optString(passwordKey));
            passwordHint = DiaryStore.decrypt(decoded.optString(passwordHintKey));
            // A missing synchronizationVersion is treated as version 2
            syncVersion = decoded.optInt(syncVersionKey, 2);
            tags = decoded.optString(tagsKey);

            JSONArray entriesJson = decoded.optJSONArray(entriesKey);

            if (entriesJson != null) {
                for (int i = 0; i < entriesJson.length(); i++) {
                    String entryName = entriesJson.optString(i);

                    if (entryName != "") {
                        // A name that parseMonthKey cannot read is stored under a null key.
                        entries.put(EntryFile.parseMonthKey(entryName), entryName);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Wrapping as IOException lets load fail like a download error, so sync reports it
            // through its IOException branch.
            throw new IOException(e);
        }
    }

    /**
     * Builds the JSON body that save uploads. The password and hint keys are written only when the
     * store has a password and password sync is enabled, and are taken from DiaryStore, not from
     * the fields.
     */
    private String serialize() {
        JSONObject json = new JSONObject();
        String decoded = "";

        try {
            if (!DiaryStore.hasNoPassword() && AppSettings.isSyncPasswordProtection()) {
                json.put(passwordKey, DiaryStore.encrypt(DiaryStore.getCurrentPassword()));
                json.put(passwordHintKey, DiaryStore.encrypt(DiaryStore.getPasswordHint()));
            }

            // Always 2, the highest sync version runSync accepts.
            json.put(syncVersionKey, 2);

            if (tags != "") {
                json.put(tagsKey, tags);
            }

            JSONArray entriesJson = new JSONArray();

            // The entries array follows HashMap iteration order, not month order; parse rebuilds
            // the month keys from the titles.
            for (String fileName : entries.values()) {
                entriesJson.put(fileName);
            }

            json.put(entriesKey, entriesJson);

            decoded = JsonConverter.jsonToCompactString(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a JSONException this is still the empty string, and save would upload that.
        return decoded;
    }

    public void load() throws IOException {
        String json = DriveUtils.downloadFile(service, driveFile);
        parse(json);
    }

    /**
     * Inserts a file titled contents.json with an empty description when none was listed;
     * otherwise it replaces the content of the listed file in place.
     */
    public void save() throws IOException {
        String json = serialize();

        if (driveFile == null) {
            DriveUtils.insertFile(service, "contents.json", "", json);
        } else {
            DriveUtils.updateFile(service, driveFile, json);
        }
    }

    /**
     * True when FileIndex found no contents.json on Drive.
     */
    public boolean isNew() {
        return driveFile == null;
    }

    public boolean isDirty() {
        return dirty;
    }

    public int getSyncVersion() {
        return syncVersion;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordHint() {
        return passwordHint;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String file) {
        tags = file;
        markDirty();
    }

    /**
     * Returns "" for a month with no file, so callers always get a non-null title to look up in
     * FileIndex.
     */
    public String getEntry(MonthKey key) {
        String file = entries.get(key);
        return file == null ? "" : file;
    }

    public void putEntry(MonthKey key, String file) {
        entries.put(key, file);
        markDirty();
    }

    /**
     * Returns the live map, so changes made through it also change what save writes.
     */
    public Map<MonthKey, String> getEntries() {
        return entries;
    }
}
