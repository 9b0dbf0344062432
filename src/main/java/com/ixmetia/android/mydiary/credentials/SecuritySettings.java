/*
 * Reads and writes security values under fixed keys in the "security" key-value table. The
 * password hash and hint are stored without encryption here. The remove-ads flag and the recovery
 * email, password and one-time code go through DiaryStore encryption. Getters for encrypted values
 * swallow failures and fall back to "" or false, so callers cannot tell a missing value from an
 * unreadable one.
 */
package com.ixmetia.android.mydiary.credentials;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.database.KeyValueStore;
import com.ixmetia.android.mydiary.database.KeyValueTable;
import com.ixmetia.android.mydiary.database.NamedColonPair;
import com.ixmetia.android.mydiary.database.TaggedColonPair;

public class SecuritySettings extends KeyValueTable implements KeyValueStore {

	@Override
	protected String tableName() {
		return SecurityTable.TABLE;
	}
	
	public SecuritySettings(SQLiteDatabase db){
		super(db);
	}

	    /**
	     * Rows already stored under a key are no longer read if its name changes.
	     */
	    private final String keyPasswordHash = "passwordHash";
	    private final String keyPasswordHint = "passwordHint";
	    private final String keyRemoveAdsPurchased = "removeAdsPurchased";
	    private final String keyRecoveryEmailAddress = "recoveryEmailAddress";
	    private final String keyRecoveryPassword = "recoveryPassword";
	    private final String keyRecoveryOneTimeCode = "recoveryOneTimeCode";
	
	public TaggedColonPair getPasswordHash() {
        String passwordHash = get(keyPasswordHash);
        // An empty or missing value returns null instead of a pair, for example after
        // clearPasswordHash.
        return !TextUtils.isEmpty(passwordHash) ? new TaggedColonPair(passwordHash) : null;
	}

	public void setPasswordHash(TaggedColonPair passwordHash) {
        put(keyPasswordHash, passwordHash.toString());
    }

    /**
     * After removal, getPasswordHash returns null.
     */
    public void clearPasswordHash() {
        remove(keyPasswordHash);
    }

    public String getPasswordHint() {
        return get(keyPasswordHint);
    }

	public void setPasswordHint(String passwordHint) {
		put(keyPasswordHint, passwordHint);
	}


    /**
     * The flag has two layers: the text "true" is encrypted, then wrapped by encryptValue into a
     * NamedColonPair. Reading reverses both steps and accepts "true" in any letter case.
     */
    public boolean isRemoveAdsPurchased() {
        String encrypted = get(keyRemoveAdsPurchased);
        boolean result = false;
        if (!TextUtils.isEmpty(encrypted)) {
            NamedColonPair entry = new NamedColonPair(encrypted);
            try {
                String value = DiaryStore.decrypt(DiaryStore.decryptValue(entry));
                result = Boolean.TRUE.toString().equalsIgnoreCase(value);
            }
            catch (Exception e) {
            }
        }

        return result;
    }

    public void setRemoveAdsPurchased(boolean isPurchased) {
        // False removes the key instead of storing an encrypted "false", so a later read finds
        // nothing and returns false.
        if (isPurchased) {
            NamedColonPair entry = DiaryStore.encryptValue(DiaryStore.encrypt(Boolean.TRUE.toString()));
            put(keyRemoveAdsPurchased, entry.toString());
        }
        else {
            remove(keyRemoveAdsPurchased);
        }
    }


    public String getRecoveryEmailAddress() {
        String result = "";
        // A missing key or a failed decryption leaves the empty string.
        try {
            result = DiaryStore.decrypt(get(keyRecoveryEmailAddress));
        }
        catch (Exception e) {
        }
        return result;
    }

    public void setRecoveryEmailAddress(String value) {
        put(keyRecoveryEmailAddress, DiaryStore.encrypt(value));
    }

    public String getRecoveryPassword() {
        String result = "";
        try {
            result = DiaryStore.decrypt(get(keyRecoveryPassword));
        }
        catch (Exception e) {
        }
        return result;
    }

    public void setRecoveryPassword(String value) {
        put(keyRecoveryPassword, DiaryStore.encrypt(value));
    }

    public String getRecoveryOneTimeCode() {
        String result = "";
        try {
            result = DiaryStore.decrypt(get(keyRecoveryOneTimeCode));
        }
        catch (Exception e) {
        }
        return result;
    }

    public void setRecoveryOneTimeCode(String value) {
        put(keyRecoveryOneTimeCode, DiaryStore.encrypt(value));
    }
}
