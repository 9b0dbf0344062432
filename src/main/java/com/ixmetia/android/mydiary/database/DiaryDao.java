/*
 * Declares the storage operations the app needs from its diary database: entries and tags with
 * soft deletion and purging, password hashes and history held as TaggedColonPair values, recovery
 * and hint settings, per-month and tag version numbers, and transaction and trigger control. The
 * entry methods take the same shapes as EntryTable's: an includeDeleted flag for listing and
 * arrays of ids for bulk lookup and deletion.
 */
package com.ixmetia.android.mydiary.database;

import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.entries.Tag;

import java.util.List;

public interface DiaryDao {
	void clearPasswordHash();

	void clearPasswordHistory();
	
	void setPasswordHash(TaggedColonPair passwordHash);

	void addPasswordHistory(TaggedColonPair passwordHash);

	boolean updateTag(Tag tag);

	void setRecoveryPassword(String recoveryPassword);

	void purgeDeletedTags();

	boolean updateEntryRow(DiaryEntry entry);

	long insertTag(Tag tag);

	List<Tag> listTags(boolean includeDeleted);

	List<Tag> getTags();

	List<DiaryEntry> listEntries(boolean includeDeleted);

	long countEntries();

	DiaryEntry getEntry(long id);

	List<DiaryEntry> getEntries();

	void setDirty(boolean value);

	TaggedColonPair getPasswordHash();

	List<TaggedColonPair> getPasswordHistory();

	/**
	 * EntrySchema.versionKey builds per-month keys from a zero-based month, writing month 0 as 01,
	 * so Calendar.MONTH values fit that convention.
	 */
	void setMonthVersion(int year, int month, long value);

	String getPasswordHint();

	String getRecoveryEmailAddress();

	boolean isSyncEnabled();

	void endTransaction(boolean successful);

	void beginTransaction();

	boolean isPasswordInHistory(TaggedColonPair passwordHash);

	String getRecoveryOneTimeCode();

	void setRecoveryEmailAddress(String recoveryEmailAddress);

	void setRecoveryOneTimeCode(String oneTimeCode);
	
	String getRecoveryPassword();

	void dropUpdateTrigger();

	long getMonthVersion(int year, int month);

	void purgeDeleted();

	KeyValueStore getSettings();

	void recreateUpdateTrigger();

	boolean removeTag(Tag tag);

	long insertEntry(DiaryEntry entry);

	boolean updateEntry(DiaryEntry entry);

	boolean deleteEntriesByIds(long[] entryIds);

	boolean removeEntry(DiaryEntry entry);

	void setPasswordHint(String passwordHint);

	void setTagVersion(long tagVersion);

	long getTagVersion();
	
	List<DiaryEntry> getEntriesByIds(long[] entryIds);

	List<DiaryEntry> searchEntries(String query);
}
