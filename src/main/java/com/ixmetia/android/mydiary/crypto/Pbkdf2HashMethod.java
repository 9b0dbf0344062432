/*
 * Hashes a string by deriving 256 bits through SecretKeyFactory with a PBEKeySpec and a stored
 * random salt, then SHA-256-digesting those bytes and Base64-encoding the digest. The salt is made
 * on first use and kept in the KeyValueStore under "HashSalt#" plus the method name, which lets
 * verify reproduce an earlier hash. Subclasses pick the key factory through getKeyFactoryAlgorithm
 * and reuse hashPassword and iterations. hash and verify absorb failures, yielding an empty string
 * and false.
 */
package com.ixmetia.android.mydiary.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.ixmetia.android.common.Logger;
import com.ixmetia.android.mydiary.database.KeyValueStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Pbkdf2HashMethod extends HashMethod {
  private final String versionId = "1";
  private final String defaultSecret = "";
  private final String digestAlgorithm = "SHA-256";
  private final String defaultSalt = "";
  /**
   * 32 random bytes of salt per method name.
   */
  private final int saltLength = 32;
  protected final int iterations = 1000;
  private final int keyLengthBits = 256;
  
  private String getSaltKey() {
    return (new StringBuilder("HashSalt#")).append(getName()).toString();
  }
  
  /**
   * Overwrites the stored salt, after which hashes made earlier no longer verify.
   */
  private byte[] generateSalt() throws NoSuchAlgorithmException {
    SecureRandom securerandom = SecureRandom.getInstance(defaultSalt);
    byte abyte0[] = new byte[saltLength];
    securerandom.nextBytes(abyte0);
    storage.put(getSaltKey(), Base64.encodeToString(abyte0, 0));
    return abyte0;
  }
  
  /**
   * Read from storage on each derivation; an empty or undecodable entry is replaced by a fresh
   * salt.
   */
  private byte[] getSalt() throws NoSuchAlgorithmException {
    String s = storage.get(getSaltKey());
    byte abyte0[];
    if (TextUtils.isEmpty(s))
      abyte0 = generateSalt();
    else
      try {
        abyte0 = Base64.decode(s, 0);
      } catch(Exception exception) {
        abyte0 = generateSalt();
      }
    return abyte0;
  }
  
  private byte[] deriveKeyBytes(String s, String s1, int i) throws NoSuchAlgorithmException, InvalidKeySpecException {
    return SecretKeyFactory.getInstance(s1).generateSecret(
        new PBEKeySpec(s.toCharArray(),
        getSalt(), i, keyLengthBits)).getEncoded();
  }
  
  /**
   * s is the input, s1 the key factory algorithm and i the iteration count: 256 derived bits give
   * 32 bytes, and their SHA-256 digest is also 32 bytes.
   */
  protected String hashPassword(String s, String s1, int i) throws NoSuchAlgorithmException, InvalidKeySpecException {
    return Base64.encodeToString(MessageDigest.getInstance(digestAlgorithm).digest(
        deriveKeyBytes(s, s1, i)), 0);
  }
  
  protected String getKeyFactoryAlgorithm() {
    return defaultSalt;
  }
  
  public Pbkdf2HashMethod(KeyValueStore keyvaluestore, int i) {
    super(keyvaluestore, i);
    available = null;
  }
  
  public String getName() {
    return versionId;
  }
  
  private Boolean available;
  
  public boolean isAvailable() {
    boolean flag;
    if (available != null)
      flag = available.booleanValue();
    else
      try {
        // One iteration keeps the check cheap; it still goes through getSalt, so the first check
        // creates the salt when it is missing.
        String s = hashPassword("Test", getKeyFactoryAlgorithm(), 1);
        flag = !TextUtils.isEmpty(s);
        available = Boolean.valueOf(flag);
      } catch(Exception exception) {
        flag = false;
        available = Boolean.valueOf(false);
      }
    // Logs on every call, including cached ones.
    if (flag)
      Logger.logDebug((new StringBuilder("Hash#")).append(getName()).append(" available.").toString());
    else
      Logger.logDebug((new StringBuilder("Hash#")).append(getName()).append(" not available.").toString());
    return flag;
  }
  
  public String hash(String s) {
    String s1;
    try {
      s1 = hashPassword(s, getKeyFactoryAlgorithm(), iterations);
      Logger.logDebug("Hash#" + getName() + " computed.");
    } catch(Exception exception) {
      s1 = "";
    }
    return s1;
  }
  
  public boolean verify(String s, String s1) {
    boolean flag;
    try {
      // s is the candidate and s1 the stored hash; a null s1 throws inside the try and yields
      // false.
      flag = s1.equals(hashPassword(s, getKeyFactoryAlgorithm(), iterations));
    } catch(Exception exception) {
      flag = false;
    }
    return flag;
  }
}
