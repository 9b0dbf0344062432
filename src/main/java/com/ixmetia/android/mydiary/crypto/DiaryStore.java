package com.ixmetia.android.mydiary.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.ixmetia.android.common.StringEncoder;
import com.ixmetia.android.mydiary.database.DiaryDao;
import com.ixmetia.android.mydiary.database.NamedColonPair;
import com.ixmetia.android.mydiary.database.TaggedColonPair;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.List;

/**
 * Static facade over the DAO and both method registries; initialize must run first, because
 * diaryDao starts out null.
 */
public class DiaryStore {

	private static DiaryDao diaryDao;

	private static HashMethodRegistry hashRegistry = new HashMethodRegistry();

	private static EncryptionMethodRegistry encryptionRegistry = new EncryptionMethodRegistry();

	private static String currentName = "";

	private static String getFolderName() {
		return hashRegistry.getDefaultId();
	}

	private static String getEntryFolderName() {
		return encryptionRegistry.getDefaultId();
	}

	/**
	 * An empty value matches only when nothing is stored, and a non-empty value never matches a
	 * null pair; otherwise the hash registry decides.
	 */
	private static boolean matchesEntry(String value, TaggedColonPair expectedValue) {
		if (TextUtils.isEmpty(value))
			return expectedValue == null;
		if (expectedValue == null)
			return false;
		return hashRegistry.verifyValue(value, expectedValue);
	}

	/**
	 * Derived key for the history record, e.g. "abc" becomes "abchistory".
	 */
	private static String getHistoryName(String value) {
		return value + "history";
	}

	private static void applyCurrentName(String name) {
		currentName = name;
		if (!TextUtils.isEmpty(currentName))
			diaryDao.setPasswordHash(hashRegistry.hashValue(getFolderName(), name));
		else
			diaryDao.clearPasswordHash();
	}

	private static void updateTitle(String title) {
		diaryDao.setPasswordHint(title);
	}

	/**
	 * Registers three hash and three encryption methods with ids 0, 1 and 2 in the static
	 * registries.
	 */
	public static void initialize(DiaryDao diary, Context context) {
		diaryDao = diary;
		hashRegistry.register(new PlainHashMethod(diary.getSettings(), 0));
		hashRegistry.register(new Pbkdf2HashMethod(diary.getSettings(), 1));
		hashRegistry.register(new LegacyPbkdf2HashMethod(diary.getSettings(), 2));
		encryptionRegistry.register(new PlainEncryptionMethod(diary.getSettings(), 0));
		encryptionRegistry.register(new AesEncryptionMethod(diary.getSettings(), 1));
		encryptionRegistry.register(new LegacyAesEncryptionMethod(diary.getSettings(), 2));
	}

	/**
	 * Re-runs the search only when a version is stored and its key differs from the default hash
	 * id.
	 */
	public static void selectEntry(String name) {
		currentName = name;
		TaggedColonPair version = diaryDao.getPasswordHash();
		if (version != null && !version.getKey().equals(getFolderName()))
			diaryDao.setPasswordHash(hashRegistry.hashValue(getFolderName(), name));
	}

	public static String getCurrentName() {
		return currentName;
	}

	public static void clearCurrentName() {
		currentName = "";
	}

	/**
	 * Progress runs 0 to 50 over the first pass and 50 to 100 over the second; with 4 entries it
	 * reports 12, 25, 37, 50, then 62, 75, 87, 100. An empty list reports nothing and never
	 * divides.
	 */
	public static boolean saveEntry(String name, String title, ProgressListener listener) {
		boolean success = false;

		List<DiaryEntry> diaryEntries = diaryDao.getEntries();
		for (int i = 0; i < diaryEntries.size(); i++) {
			diaryEntries.get(i).setTitle(diaryEntries.get(i).getTitle());
			diaryEntries.get(i).setText(diaryEntries.get(i).getText());
			listener.onProgress(((i + 1) * 50) / diaryEntries.size());
		}

		// Read before beginTransaction so the flag can be restored further down.
		boolean isSyncEnabled = diaryDao.isSyncEnabled();
		// Kept so the old name's history key can be recorded after the switch.
		String previousName = currentName;
		currentName = name;

		diaryDao.dropUpdateTrigger();
		// The inner finally always records the outcome (false on any exception), and recreateUpdateTrigger
		// runs after it in every case.
		try {
			diaryDao.beginTransaction();
			try
			{
				for (int i = 0; i < diaryEntries.size(); i++) {
					diaryDao.updateEntryRow(diaryEntries.get(i));
					listener.onProgress(50 + ((i + 1) * 50) / diaryEntries.size());
				}
				if (isSyncEnabled)
					diaryDao.setDirty(isSyncEnabled);

				applyCurrentName(name);
				updateTitle(title);
				if (!TextUtils.isEmpty(getStoredTitle())) {
					setStoredTitle(name);
				}
				else
					setStoredTitle("");

				if (!TextUtils.isEmpty(previousName)) {
					diaryDao.addPasswordHistory(hashRegistry.hashValue(getFolderName(), getHistoryName(previousName)));
				}

				if (!TextUtils.isEmpty(name))
					diaryDao.addPasswordHistory(hashRegistry.hashValue(getFolderName(), getHistoryName(name)));

				success = true;
			} finally {
				diaryDao.endTransaction(success);
			}
		}
		finally
		{
			diaryDao.recreateUpdateTrigger();
		}

		return success;
	}

	public static boolean isNoCurrentEntry() {
		return diaryDao.getPasswordHash() == null;
	}

	public static boolean matchesCurrentEntry(String name) {
		return matchesEntry(name, diaryDao.getPasswordHash());
	}

	/**
	 * Empty names always count as taken, and the history form of the name is checked against every
	 * listed version.
	 */
	public static boolean isNameTaken(String name) {
		if (TextUtils.isEmpty(name))
			return true;
		TaggedColonPair version = diaryDao.getPasswordHash();
		if (matchesEntry(name, version))
			return true;

		for (TaggedColonPair pair : diaryDao.getPasswordHistory())
			if (matchesEntry(getHistoryName(name), pair))
				return true;
		return false;
	}

	public static String getStoredFolder() {
		return diaryDao.getPasswordHint();
	}

	public static String getStoredTitle() {
		return diaryDao.getRecoveryEmailAddress();
	}

	public static void setStoredFolder(String value) {
		diaryDao.setRecoveryEmailAddress(value);
	}

	public static void setStoredTitle(String value) {
		diaryDao.setRecoveryPassword(value);
	}

	public static String getStoredBody() {
		return diaryDao.getRecoveryPassword();
	}

	public static void setStoredBody(String storedBody) {
		diaryDao.setRecoveryOneTimeCode(storedBody);
	}

	public static String getStoredTags() {
		return diaryDao.getRecoveryOneTimeCode();
	}

	public static NamedColonPair loadEntry(String value) {
		return encryptionRegistry.encryptValue(getEntryFolderName(), value);
	}

	public static String serializeEntry(NamedColonPair name) {
		return encryptionRegistry.decryptValue(name);
	}

	public static String encrypt(String plain) {
		return StringEncoder.encode(plain);
	}

	public static String decrypt(String plain) {
		return StringEncoder.decode(plain);
	}
}
