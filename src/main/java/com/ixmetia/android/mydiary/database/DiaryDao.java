package com.ixmetia.android.mydiary.database;

import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.entries.EntryItem;

import java.util.List;

/**
 * Storage operations for entries, tags, synchronization state and settings. Adding or changing a
 * method here requires the same change in every implementation.
 */
public interface DiaryDao {
	void beginTransaction();

	void endTransaction();
	
	void saveVersion(TaggedColonPair change);

	void deleteVersion(TaggedColonPair change);

	boolean updateTag(EntryItem tag);

	void removeTagNamed(String name);

	void clearEntries();

	boolean softDeleteEntry(DiaryEntry entry);

	long insertTag(EntryItem tag);

	List<EntryItem> listTags(boolean includeDeleted);

	List<EntryItem> getTags();

	List<DiaryEntry> listEntries(boolean includeDeleted);

	long countEntries();

	DiaryEntry getEntry(long id);

	List<DiaryEntry> getEntries();

	void setDirty(boolean value);

	TaggedColonPair getVersion();

	List<TaggedColonPair> listVersions();

	void markVersion(int year, int month, long value);

	String getSyncKey();

	String getAccountName();

	boolean isSyncEnabled();

	void setSyncEnabled(boolean b);

	void clearSync();

	boolean updateVersion(TaggedColonPair value);

	String getPasswordHash();

	void setSetting(String key);

	void addTag(String value);
	
	String getEncryptionKey();

	void commitChanges();

	long countByMonth(int year, int month);

	void purgeDeleted();

	KeyValueStore getStatistics();

	void closeDatabase();

	boolean removeTag(EntryItem tag);

	long insertEntry(DiaryEntry entry);

	boolean updateEntry(DiaryEntry entry);

	boolean deleteEntriesByIds(long[] entryIds);

	boolean removeEntry(DiaryEntry entry);

	void deleteKey(String syncKeyKey);

	void deleteEntryById(long deletedEntryId);

	long getTagVersion();
	
	List<DiaryEntry> getEntriesByIds(long[] entryIds);

	List<DiaryEntry> searchEntries(String query);
}
