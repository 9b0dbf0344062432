/*
 * Implements DiaryDao over one writable SQLite connection opened in the constructor, with foreign
 * keys switched on. That connection is shared by helpers for entries, tags, entry-tag links,
 * synchronization values, security settings and password history. Entry reads fetch rows from the
 * entry helper and then attach each entry's tags through the link helper. Entry inserts and
 * updates write the entry row and its link rows in one transaction, so an SQLException rolls back
 * both. Most other methods forward to a single helper, and beginTransaction and endTransaction let
 * callers group several calls into one transaction on the same connection.
 */
package com.ixmetia.android.mydiary.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixmetia.android.common.Logger;
import com.ixmetia.android.mydiary.credentials.PasswordHistory;
import com.ixmetia.android.mydiary.credentials.SecuritySettings;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.entries.Tag;
import com.ixmetia.android.mydiary.util.EntryFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DiaryDao methods, intended for use in device app context.
 */
public class DiaryRepository implements DiaryDao {

    /**
     * In-app database DAO object.
     */
    private SQLiteDatabase db;

    /**
     * Holds entry rows only; this class attaches their tags through entryTagDao.
     */
    private EntryTable entryDao;

    /**
     * Used to attach tags on reads and to rewrite an entry's links on insert and update.
     */
    private EntryTagDao entryTagDao;

    private TagDao tagDao;

    /**
     * Key-value table holding the tag version and the per-month version values.
     */
    private SynchronizationDao syncDao;

    /**
     * Key-value settings table, also handed out by getSettings.
     */
    private SecuritySettings settingsDao;

    private PasswordHistory passwordHistory;

    /**
     * Current application context.
     */
    private Context context;

    //<editor-fold defaultstate="collapsed" desc="Private Helper Methods">
    private void attachTags(DiaryEntry entry) {
        // Find corresponding tags
        entry.getTags().addAll(entryTagDao.findTagsByEntry(entry.getId()));
    }

    /**
     * Runs one link-table query per entry, so the cost grows with the length of the list.
     */
    private void attachTagsToAll(List<DiaryEntry> entries) {
        for (DiaryEntry e : entries) {
            attachTags(e);
        }
    }

    /**
     * Adds link rows for the entry's tags and skips pairs that already exist, so a tag listed
     * twice cannot break the (entry_id, tag_id) primary key. It never removes links, which is why
     * updateEntry deletes them first. It uses entry.getId(), so the entry object must carry its
     * row id when this runs, and each tag id must name a tag row because foreign keys are on.
     */
    private void saveEntryTags(DiaryEntry entry) {
        if (entry.getTags().size() > 0) {

            for (Tag tag : entry.getTags()) {
                EntryTagKey key = new EntryTagKey(entry.getId(), tag.getId());
                if (!entryTagDao.exists(key)) {
                    entryTagDao.insert(key);
                }
            }
        }
    }
    //</editor-fold>

    /**
     * Initializes diary database operations.
     *
     * @param context current application context
     */
    public DiaryRepository(Context context) {
        this.context = context;

        final DiaryDatabase helper = new DiaryDatabase(this.context);
        this.db = helper.getWritableDatabase();

        // Enable foreign key constraints
        this.db.execSQL("PRAGMA foreign_keys=ON;");

        // Initialize data access objects
        this.entryDao = new EntryTable(db);
        // All helpers share this one connection, so a transaction begun on db also covers their
        // writes.
        this.tagDao = new TagDao(db);
        this.entryTagDao = new EntryTagDao(db);
        this.syncDao = new SynchronizationDao(db);
        this.settingsDao = new SecuritySettings(db);
        this.passwordHistory = new PasswordHistory(db);
    }

    //<editor-fold defaultstate="collapsed" desc="Implementation of Diary Operations">

    @Override
    public DiaryEntry getEntry(long id) {
        DiaryEntry entry = entryDao.findEntry(id);

        // When no entry has this id, null is returned without a tag lookup.
        if (entry != null) {
            attachTags(entry);
        }

        return entry;
    }

    @Override
    public List<DiaryEntry> getEntries() {
        // Passes false, so entries marked deleted are left out.
        return listEntries(false);
    }

    @Override
    public List<DiaryEntry> listEntries(boolean showDeleted) {
        List<DiaryEntry> entries = entryDao.listEntries(showDeleted);

        // Attach diary entry collections
        attachTagsToAll(entries);

        return entries;
    }

    @Override
    public List<DiaryEntry> getEntriesByIds(long[] ids) {
        List<DiaryEntry> entries = entryDao.findEntriesByIds(ids);

        // Attach diary entry collections
        attachTagsToAll(entries);

        return entries;
    }

    @Override
    public long insertEntry(DiaryEntry entry) {
        Logger.logInfo("Save entry: " + entry.toString());
        // Stays -1 on failure, so an id from a rolled-back insert is never returned.
        long id = -1;

        boolean success = false;

        try {
            this.db.beginTransaction();

            // The entry row is written before its link rows, which must reference an existing
            // entry under the foreign key.
            id = this.entryDao.insertEntry(entry);

            this.saveEntryTags(entry);

            // This will mark the transaction as successful
            this.db.setTransactionSuccessful();

            success = true;
        } catch (SQLException ex) {
            // Only SQLException is caught; any other exception still passes through finally, which
            // rolls back, and then propagates.
            Logger.logException("Error saving entry (transaction rollback)", ex);

        } finally {
            this.db.endTransaction(); // end or rollback transaction
        }

        return (success) ? id : -1;
    }

    @Override
    public boolean updateEntryRow(DiaryEntry entry) {
        // Writes only the entry row, outside any transaction begun here, and leaves tag links as
        // they are.
        return entryDao.updateEntry(entry);
    }

    @Override
    public boolean updateEntry(DiaryEntry entry) {
        Logger.logInfo("Update entry: " + entry.toString());
        boolean success = false;

        try {
            this.db.beginTransaction();

            // False when no row was updated; the links are then left alone and the transaction
            // commits with nothing changed.
            success = this.entryDao.updateEntry(entry);

            if (success) {
                // Old links are cleared and rewritten from the entry's current tags, so tags
                // removed from the entry also lose their link rows.
                this.entryTagDao.deleteByEntry(entry.getId());

                this.saveEntryTags(entry);
            }

            // This will mark the transaction as successful
            this.db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.logException("Error updating entry (transaction rollback)", ex);
            // The finally block still runs and rolls back, because setTransactionSuccessful was
            // never reached.
            return false;
        } finally {
            this.db.endTransaction(); // end or rollback transaction
        }

        return success;
    }

    @Override
    public boolean removeEntry(DiaryEntry entry) {
        Logger.logInfo("Delete entry: " + entry.toString());
        // No link rows are removed here.
        return entryDao.deleteEntry(entry);
    }

    //</editor-fold>

    @Override
    public boolean deleteEntriesByIds(long[] entryIds) {
        return entryDao.softDeleteByIds(entryIds);
    }

    @Override
    public void purgeDeleted() {
        entryDao.purgeDeleted();
    }

    @Override
    public List<DiaryEntry> searchEntries(String query) {
        // Don't need to search those marked for deletion, skip them with notDeletedSelection
        final List<DiaryEntry> allEntries = this.entryDao.findAllEntries();
        // Sized for the case where every entry matches.
        final ArrayList<DiaryEntry> entries = new ArrayList<DiaryEntry>(allEntries.size());

        // Matching runs in Java on every loaded entry, and tags are attached only afterwards, so
        // the link table is queried just for the matches.
        for (final DiaryEntry e : allEntries) {
            if (EntryFormatter.matchesSearch(this.context, e, query)) {
                entries.add(e);
            }
        }

        // Add in any associated collections
        this.attachTagsToAll(entries);

        return entries;
    }

    @Override
    public long countEntries() {
        // Passes false, as getEntries does, to count entries the same way.
        return entryDao.count(false);
    }

    //<editor-fold defaultstate="collapsed" desc="Other DAO Implementations">

    //<editor-fold defaultstate="collapsed" desc="Tags Operations">
    @Override
    public List<Tag> getTags() {
        // Gives tags not marked deleted, sorted by name through TagDao.notDeletedSelection.
        return listTags(false);
    }

    @Override
    public List<Tag> listTags(boolean showDeleted) {
        // With showDeleted true, all tag rows come back in no set order.
        return tagDao.getTags(showDeleted);
    }

    @Override
    public long insertTag(Tag tag) {
        // TagDao binds the tag's own id and created time, so the caller supplies the id, and the
        // tag insert trigger then stores the tag's _updated value as tag_version.
        return tagDao.insertTag(tag);
    }

    @Override
    public boolean updateTag(Tag tag) {
        // The tag update trigger overwrites tag_version with the row's new _updated value.
        return tagDao.updateTag(tag);
    }

    @Override
    public boolean removeTag(Tag tag) {
        // Tags with an id of 0 or less are not touched, and the result is false.
        return tagDao.deleteTag(tag);
    }
    //</editor-fold>

    @Override
    public void purgeDeletedTags() {
        tagDao.purgeDeleted();
    }

    @Override
    public void setTagVersion(long tagVersion) {
        // The tag triggers also write this key, so a later tag insert or update replaces the value
        // set here.
        syncDao.setTagVersion(tagVersion);
    }

    @Override
    public long getTagVersion() {
        // 0 when nothing is stored or the stored text is not a number.
        return syncDao.getTagVersion();
    }

    @Override
    public long getMonthVersion(int year, int month) {
        // Stored under EntrySchema.versionKey(year, month); 0 when no valid number is stored.
        return syncDao.getSyncValue(year, month);
    }

    @Override
    public void setMonthVersion(int year, int month, long version) {
        syncDao.setSyncValue(year, month, version);
    }
    //</editor-fold>

    @Override
    public void setRecoveryOneTimeCode(String oneTimeCode) {
        settingsDao.setRecoveryOneTimeCode(oneTimeCode);
    }

    @Override
    public void setRecoveryPassword(String recoveryPassword) {
        settingsDao.setRecoveryPassword(recoveryPassword);
    }

    @Override
    public void setRecoveryEmailAddress(String recoveryEmailAddress) {
        settingsDao.setRecoveryEmailAddress(recoveryEmailAddress);
    }

    @Override
    public KeyValueStore getSettings() {
        // Returns the helper itself, so put calls through it write straight to the settings table.
        return settingsDao;
    }

    @Override
    public TaggedColonPair getPasswordHash() {
        return settingsDao.getPasswordHash();
    }

    @Override
    public void setPasswordHash(TaggedColonPair passwordHash) {
        settingsDao.setPasswordHash(passwordHash);
    }

    @Override
    public void addPasswordHistory(TaggedColonPair passwordHash) {
        passwordHistory.addPassword(passwordHash);
    }

    @Override
    public boolean isPasswordInHistory(TaggedColonPair passwordHash) {
        return passwordHistory.hasPassword(passwordHash);
    }

    @Override
    public void clearPasswordHistory() {
        passwordHistory.clear();
    }

    @Override
    public String getRecoveryEmailAddress() {
        return settingsDao.getRecoveryEmailAddress();
    }

    @Override
    public String getRecoveryPassword() {
        return settingsDao.getRecoveryPassword();
    }

    @Override
    public String getRecoveryOneTimeCode() {
        return settingsDao.getRecoveryOneTimeCode();
    }

    @Override
    public boolean isSyncEnabled() {
        return settingsDao.isRemoveAdsPurchased();
    }

    @Override
    public void setDirty(boolean isDirty) {
        settingsDao.setRemoveAdsPurchased(isDirty);
    }

    @Override
    public void clearPasswordHash() {
        settingsDao.clearPasswordHash();
    }

    @Override
    public void endTransaction(boolean success) {
        if (success) {
            // Requires a transaction already begun on this connection, as beginTransaction does. It
            // commits only when success is true; otherwise endTransaction rolls back.
            this.db.setTransactionSuccessful();
        }
        this.db.endTransaction();
    }

    @Override
    public void setPasswordHint(String passwordHint) {
        settingsDao.setPasswordHint(passwordHint);
    }

    @Override
    public String getPasswordHint() {
        return settingsDao.getPasswordHint();
    }

    @Override
    public List<TaggedColonPair> getPasswordHistory() {
        return passwordHistory.getPasswordHashes();
    }

    @Override
    public void beginTransaction() {
        // Opens a transaction that stays open until endTransaction ends it.
        this.db.beginTransaction();
    }

    @Override
    public void dropUpdateTrigger() {
        // The trigger stays dropped until recreateUpdateTrigger runs on this same database.
        EntrySchema.dropUpdateTrigger(db);
    }

    @Override
    public void recreateUpdateTrigger() {
        EntrySchema.recreateUpdateTrigger(db);
    }
}
