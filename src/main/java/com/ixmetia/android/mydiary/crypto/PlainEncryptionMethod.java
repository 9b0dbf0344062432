/*
 * Identity encryption registered under name "0": it is always available and returns values
 * unchanged, so a value tagged "0" is stored as plain text.
 */
package com.ixmetia.android.mydiary.crypto;

import com.ixmetia.android.mydiary.database.KeyValueStore;

public class PlainEncryptionMethod extends EncryptionMethod {
  private final String identifier = "0";
  
  public PlainEncryptionMethod(KeyValueStore keyvaluestore, int i) {
    super(keyvaluestore, i);
  }
  
  public String getName() {
    return identifier;
  }
  
  public boolean isAvailable() {
    return true;
  }
  
  public String encrypt(String s) {
    return s;
  }
  
  public String decrypt(String s) {
    return s;
  }
}
