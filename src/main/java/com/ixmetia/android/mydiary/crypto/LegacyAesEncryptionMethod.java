/*
 * AES method registered under name "2": encryption is inherited, while decrypt retries with a key
 * from getLegacyKey when the inherited key fails. Because getName returns "2", its salt and IV
 * live in storage entries separate from those of method "1".
 */
package com.ixmetia.android.mydiary.crypto;

import android.text.TextUtils;

import com.ixmetia.android.common.Logger;
import com.ixmetia.android.mydiary.database.KeyValueStore;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;

public class LegacyAesEncryptionMethod extends AesEncryptionMethod  {
  /**
   * Shadows the parent's field; only the getName override below makes "2" take effect.
   */
  private final String versionId = "2";
  private final String defaultSecret = "";
  private final String defaultSalt2 = "";

  /**
   * Own cache pair, so a legacy derivation does not evict the inherited key cache.
   */
  private String cachedPassword2;

  private SecretKey cachedKey2;
  
  public LegacyAesEncryptionMethod(KeyValueStore keyvaluestore, int i) {
    super(keyvaluestore, i);
    cachedPassword2 = null;
    cachedKey2 = null;
  }
  
  private SecretKey getLegacyKey(String s) throws NoSuchAlgorithmException, InvalidKeySpecException {
    if (cachedKey2 == null || !s.equals(cachedPassword2)) {
      cachedKey2 = deriveKey(s, defaultSalt2, iterations);
      cachedPassword2 = s;
    }
    return cachedKey2;
  }

  /**
   * Also steers the inherited getKey and isAvailable, which reach it through deriveKey.
   */
  protected String getKeyFactoryAlgorithm() {
    return defaultSalt2;
  }

  public String getName() {
    return versionId;
  }
  
  // Falls back to the legacy key when the current key cannot decrypt.
  public String decrypt(String s) {
    if (!TextUtils.isEmpty(DiaryStore.getCurrentPassword())) {
      try {
        s = decryptWith(s, getKey(DiaryStore.getCurrentPassword()));
      } catch (Exception exception) {
        try {
          // s is only reassigned after a successful decryptWith, so this retry still sees the
          // original ciphertext.
          s = decryptWith(s, getLegacyKey(DiaryStore.getCurrentPassword()));
        } catch (Exception exception1) {
          Logger.logError("Decrypt Error: " + s);
        }
      }
    }
    return s;
  }
}
