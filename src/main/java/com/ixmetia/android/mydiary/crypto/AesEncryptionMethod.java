/*
 * Encrypts strings with AES/CBC/PKCS5 under a 256-bit key derived from the current DiaryStore
 * password via SecretKeyFactory and PBEKeySpec, and returns Base64 ciphertext. The salt and IV are
 * random bytes created on first need. They are saved Base64-encoded in the shared KeyValueStore
 * under keys ending in the method name, so later sessions rebuild the same key and IV. The key is
 * cached for the last password seen, and the IV for the life of the instance.
 */
package com.ixmetia.android.mydiary.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.ixmetia.android.common.Logger;
import com.ixmetia.android.mydiary.database.KeyValueStore;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptionMethod extends EncryptionMethod {  
  /**
   * Returned by getName, which also suffixes the salt and IV storage keys, so a subclass that
   * overrides getName gets its own salt and IV entries.
   */
  private final String versionId = "1";
  private final String defaultSecret = "";
  /**
   * Used only as the salt length: 32 random bytes.
   */
  private final int keyLengthBytes = 32;
  /**
   * 16 bytes, the AES block size that CBC needs for its IV; getIv replaces a stored IV of any
   * other length.
   */
  private final int ivLengthBytes = 16;
  protected final int iterations = 1000;
  private final int keyLengthBits = 256;
  private final String defaultSalt = "";
  private final String keyAlgorithm = "AES";
  private final String cipherTransformation = "AES/CBC/PKCS5Padding";
  
  /**
   * Gives "EncryptionSalt#1" here and "EncryptionSalt#2" for a subclass named "2".
   */
  private String getSaltKey() {
    return (new StringBuilder("EncryptionSalt#")).append(getName()).toString();
  }
  
  private String getIvKey() {
    return (new StringBuilder("EncryptionIv#")).append(getName()).toString();
  }
  
  /**
   * Overwrites any stored salt, so keys derived afterwards no longer match keys derived before.
   */
  private byte[] generateSalt() throws NoSuchAlgorithmException {
    SecureRandom securerandom = SecureRandom.getInstance(defaultSalt);
    byte abyte0[] = new byte[keyLengthBytes];
    securerandom.nextBytes(abyte0);
    storage.put(getSaltKey(), Base64.encodeToString(abyte0, 0));
    return abyte0;
  }
  
  /**
   * Not cached, so every key derivation reads storage; an empty or undecodable entry is replaced
   * by a fresh salt, with no length check.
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
  
  private byte[] generateIv() throws NoSuchAlgorithmException {
    SecureRandom securerandom = SecureRandom.getInstance(defaultSalt);
    byte abyte0[] = new byte[ivLengthBytes];
    securerandom.nextBytes(abyte0);
    storage.put(getIvKey(), Base64.encodeToString(abyte0, 0));
    return abyte0;
  }
  
  /**
   * The ciphertext carries no IV, so decrypt only works with the same IV that encrypt used; the
   * instance holds it once loaded.
   */
  private IvParameterSpec cachedIv;
  
  private IvParameterSpec getIv() throws NoSuchAlgorithmException {
    if (cachedIv == null) {
      String s = storage.get(getIvKey());
      byte abyte0[];
      if (TextUtils.isEmpty(s)) {
        abyte0 = generateIv();
      } else {
        try {
          abyte0 = Base64.decode(s, 0);
        } catch(Exception exception) {
          abyte0 = generateIv();
        }
        // A decoded value of, say, 12 bytes would make cipher.init fail, so it is replaced by a
        // new 16-byte IV.
        if (abyte0.length != ivLengthBytes)
          abyte0 = generateIv();
      }
      cachedIv = new IvParameterSpec(abyte0);
    }
    return cachedIv;
  }
  
  /**
   * s is the password, s1 the SecretKeyFactory algorithm and i the iteration count; the derived
   * bytes are rewrapped as an AES key.
   */
  protected SecretKey deriveKey(String s, String s1, int i) throws NoSuchAlgorithmException, InvalidKeySpecException {
    return new SecretKeySpec(SecretKeyFactory.getInstance(s1).generateSecret(
        new PBEKeySpec(s.toCharArray(),
        getSalt(), i, keyLengthBits)).getEncoded(), keyAlgorithm);
  }
  
  private String cachedPassword;
  
  private SecretKey cachedKey;
  
  /**
   * Re-derives only when the password changes; only one password's key is cached at a time, so
   * alternating between two passwords derives each time.
   */
  protected SecretKey getKey(String s) throws NoSuchAlgorithmException, InvalidKeySpecException {
    if (cachedKey == null || !s.equals(cachedPassword)) {
      cachedKey = deriveKey(s, getKeyFactoryAlgorithm(), iterations);
      cachedPassword = s;
    }
    return cachedKey;
  }

  
  private String encryptWith(String input, SecretKey seckey) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    Cipher cipher = Cipher.getInstance(cipherTransformation);
    cipher.init(Cipher.ENCRYPT_MODE, seckey, getIv());
    // getBytes here and new String in decryptWith both use the platform default charset, so the
    // two stay symmetric.
    return Base64.encodeToString(cipher.doFinal(input.getBytes()), 0);
  }
  
  protected String decryptWith(String s, SecretKey seckey) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    Cipher cipher = Cipher.getInstance(cipherTransformation);
    cipher.init(Cipher.DECRYPT_MODE, seckey, getIv());
    // doFinal throws when the padding does not check out, which the legacy subclass uses as its
    // cue to try another key.
    byte abyte0[] = cipher.doFinal(Base64.decode(s, 0));
    return new String(abyte0);
  }

  protected String getKeyFactoryAlgorithm() {
    return defaultSalt;
  }
  
  public AesEncryptionMethod(KeyValueStore keyvaluestore, int i) {
    super(keyvaluestore, i);
    cachedPassword = null;
    cachedKey = null;
    cachedIv = null;
    available = null;
  }
  
  public String getName() {
    return versionId;
  }
  
  private Boolean available;
  
  // Runs an encrypt/decrypt round trip once and caches whether it works.
  public boolean isAvailable() {
    boolean flag1;
    if (available != null)
      flag1 = available.booleanValue();
    else
      try {
        // One iteration keeps the check cheap, but the real salt and IV are used, so the first
        // check also creates and stores them when missing.
        SecretKey seckey = deriveKey("Password", getKeyFactoryAlgorithm(), 1);
        String s = encryptWith("Test", seckey);
        String s1 = decryptWith(s, seckey);
        // flag is true when the round trip failed, either through empty output or a mismatch.
        boolean flag = TextUtils.isEmpty(s) || TextUtils.isEmpty(s1) || !s1.equals("Test");
        flag1 = !flag;
        available = Boolean.valueOf(flag1);
      } catch(Exception exception) {
        // A failure is cached too, so this instance reports unavailable for the rest of its life.
        available = Boolean.valueOf(false);
        flag1 = false;
      }
    return flag1;
  }
  
  /**
   * With no password set, or when any crypto step throws, the plaintext comes back unchanged.
   */
  public String encrypt(String input) {
    if (!TextUtils.isEmpty(DiaryStore.getCurrentPassword()))
      try {
        input = encryptWith(input, getKey(DiaryStore.getCurrentPassword()));
      } catch (Exception ex) {
        Logger.logError("Encrypt Error");
      }
    return input;
  }
  
  public String decrypt(String s) {
    if (!TextUtils.isEmpty(DiaryStore.getCurrentPassword()))
      try {
        s = decryptWith(s, getKey(DiaryStore.getCurrentPassword()));
      } catch (Exception ex) {
        // On failure the input ciphertext is returned unchanged.
        Logger.logError("Decrypt Error: " + s);
      }
    return s;
  }
}
