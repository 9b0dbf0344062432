/*
 * Abstract base for hash methods: hash produces the stored form, and verify checks a candidate
 * against a stored one.
 */
package com.ixmetia.android.mydiary.crypto;

import com.ixmetia.android.mydiary.database.KeyValueStore;

public abstract class HashMethod extends SecurityMethod{
  
  public HashMethod(KeyValueStore keyvaluestore, int i) 
  {
    super(keyvaluestore, i);
  }
  public abstract String hash(String s);
  public abstract boolean verify(String s, String s1);
}
