/*
 * Abstract base for encryption methods: subclasses supply encrypt and a decrypt that restores its
 * output.
 */
package com.ixmetia.android.mydiary.crypto;

import com.ixmetia.android.mydiary.database.KeyValueStore;

public abstract class EncryptionMethod extends SecurityMethod {
  public EncryptionMethod(KeyValueStore keyvaluestore, int i) {
    super(keyvaluestore, i);
  }
  
  public abstract String encrypt(String s);
  
  public abstract String decrypt(String s);
}
