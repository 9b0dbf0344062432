/*
 * Keeps the session password and the hash and encryption method registries in static fields around
 * one DiaryDao, so initialize must run before any method that reads the DAO or the registries. A
 * password is checked by verifying it against the stored tagged hash through the hash registry.
 * changePassword rewrites every entry, the stored hash, the hint, the recovery password and the
 * password history inside one transaction. Past passwords are stored as hashes of a suffixed form,
 * which isPasswordUsed checks.
 */
package com.ixmetia.android.mydiary.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.ixmetia.android.common.StringEncoder;
import com.ixmetia.android.mydiary.database.DiaryDao;
import com.ixmetia.android.mydiary.database.NamedColonPair;
import com.ixmetia.android.mydiary.database.TaggedColonPair;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.List;

public class DiaryStore {

	private static DiaryDao diaryDao;

	private static HashMethodRegistry hashRegistry = new HashMethodRegistry();

	private static EncryptionMethodRegistry encryptionRegistry = new EncryptionMethodRegistry();

	/**
	 * The plain-text password for the session; empty means none is held.
	 */
	private static String currentPassword = "";

	private static String getHashMethodId() {
		return hashRegistry.getDefaultId();
	}

	private static String getEncryptionMethodId() {
		return encryptionRegistry.getDefaultId();
	}

	/**
	 * An empty or null value matches only when no hash is stored, so a diary without a password
	 * accepts an empty input. A non-empty value never matches a missing hash; otherwise the
	 * registry verifies it against the tagged hash.
	 */
	private static boolean matchesHash(String value, TaggedColonPair expectedValue) {
		if (TextUtils.isEmpty(value))
			return expectedValue == null;
		if (expectedValue == null)
			return false;
		return hashRegistry.verifyValue(value, expectedValue);
	}

	/**
	 * History hashes are taken of the suffixed form, e.g. "abc" is hashed as "abchistory".
	 */
	private static String getHistoryName(String value) {
		return value + "history";
	}

	/**
	 * An empty password clears the stored hash instead of hashing it, and hasNoPassword then reads
	 * true.
	 */
	private static void applyPassword(String password) {
		currentPassword = password;
		if (!TextUtils.isEmpty(currentPassword))
			diaryDao.setPasswordHash(hashRegistry.hashValue(getHashMethodId(), password));
		else
			diaryDao.clearPasswordHash();
	}

	private static void updatePasswordHint(String hint) {
		diaryDao.setPasswordHint(hint);
	}

	/**
	 * Registers three hash and three encryption methods with ids 0 to 2, each built from the
	 * diary's settings; the registries' default id picks the method for new hashes and
	 * ciphertexts.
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
	 * Rehashes the password only when a hash is stored and its method differs from the default hash
	 * id.
	 */
	public static void setCurrentPassword(String password) {
		currentPassword = password;
		TaggedColonPair passwordHash = diaryDao.getPasswordHash();
		if (passwordHash != null && !passwordHash.getKey().equals(getHashMethodId()))
			diaryDao.setPasswordHash(hashRegistry.hashValue(getHashMethodId(), password));
	}

	public static String getCurrentPassword() {
		return currentPassword;
	}

	public static void clearCurrentPassword() {
		currentPassword = "";
	}

	/**
	 * Returns true only when the transaction body completes. If the DAO or listener throws, the
	 * transaction is ended with false and the exception propagates. Progress runs 0 to 50 over the
	 * first loop and 50 to 100 over the row writes: with 4 entries the listener sees 12, 25, 37,
	 * 50, then 62, 75, 87, 100. An empty entry list reports no progress.
	 */
	public static boolean changePassword(String password, String hint, ProgressListener listener) {
		boolean success = false;

		List<DiaryEntry> diaryEntries = diaryDao.getEntries();
		// Each title and text is read and written back through the setters while currentPassword
		// still holds the old password.
		for (int i = 0; i < diaryEntries.size(); i++) {
			diaryEntries.get(i).setTitle(diaryEntries.get(i).getTitle());
			diaryEntries.get(i).setText(diaryEntries.get(i).getText());
			listener.onProgress(((i + 1) * 50) / diaryEntries.size());
		}

		// Read before beginTransaction so the flag can be restored further down.
		boolean isSyncEnabled = diaryDao.isSyncEnabled();
		// Kept so the old password's history key can be recorded after the switch.
		String previousPassword = currentPassword;
		// Assigned before the rows are written and not restored if the transaction fails.
		currentPassword = password;

		// Dropped outside the try, so a throw here skips both the transaction and the recreate.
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
				// setDirty is called only when sync is enabled, and then always with true.
				if (isSyncEnabled)
					diaryDao.setDirty(isSyncEnabled);

				applyPassword(password);
				updatePasswordHint(hint);
				// The recovery password follows the new password only while a recovery email is
				// stored; otherwise it is set to empty.
				if (!TextUtils.isEmpty(getRecoveryEmailAddress())) {
					setRecoveryPassword(password);
				}
				else
					setRecoveryPassword("");

				// Both the old and the new password are recorded, so isPasswordUsed later reports
				// either as used; empty passwords are never recorded.
				if (!TextUtils.isEmpty(previousPassword)) {
					diaryDao.addPasswordHistory(hashRegistry.hashValue(getHashMethodId(), getHistoryName(previousPassword)));
				}

				if (!TextUtils.isEmpty(password))
					diaryDao.addPasswordHistory(hashRegistry.hashValue(getHashMethodId(), getHistoryName(password)));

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

	public static boolean hasNoPassword() {
		return diaryDao.getPasswordHash() == null;
	}

	public static boolean matchesPassword(String password) {
		return matchesHash(password, diaryDao.getPasswordHash());
	}

	/**
	 * An empty password counts as used; otherwise it is checked against the current hash, then
	 * against each history hash in suffixed form.
	 */
	public static boolean isPasswordUsed(String password) {
		if (TextUtils.isEmpty(password))
			return true;
		TaggedColonPair passwordHash = diaryDao.getPasswordHash();
		if (matchesHash(password, passwordHash))
			return true;

		for (TaggedColonPair pair : diaryDao.getPasswordHistory())
			if (matchesHash(getHistoryName(password), pair))
				return true;
		return false;
	}

	public static String getPasswordHint() {
		return diaryDao.getPasswordHint();
	}

	public static String getRecoveryEmailAddress() {
		return diaryDao.getRecoveryEmailAddress();
	}

	public static void setRecoveryEmailAddress(String value) {
		diaryDao.setRecoveryEmailAddress(value);
	}

	public static void setRecoveryPassword(String value) {
		diaryDao.setRecoveryPassword(value);
	}

	public static String getRecoveryPassword() {
		return diaryDao.getRecoveryPassword();
	}

	public static void setRecoveryOneTimeCode(String oneTimeCode) {
		diaryDao.setRecoveryOneTimeCode(oneTimeCode);
	}

	public static String getRecoveryOneTimeCode() {
		return diaryDao.getRecoveryOneTimeCode();
	}

	/**
	 * Always encrypts under the default id, while decryptValue passes the whole pair and no id to
	 * the registry.
	 */
	public static NamedColonPair encryptValue(String value) {
		return encryptionRegistry.encryptValue(getEncryptionMethodId(), value);
	}

	public static String decryptValue(NamedColonPair name) {
		return encryptionRegistry.decryptValue(name);
	}

	/**
	 * These two use StringEncoder and involve neither the password nor the registries.
	 */
	public static String encrypt(String plain) {
		return StringEncoder.encode(plain);
	}

	public static String decrypt(String plain) {
		return StringEncoder.decode(plain);
	}
}
