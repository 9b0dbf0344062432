/*
 * Base for every hash and encryption method: keeps the KeyValueStore that subclasses persist salts
 * and IVs in, and the integer id that MethodIdComparator sorts on.
 */
package com.ixmetia.android.mydiary.crypto;

import com.ixmetia.android.mydiary.database.KeyValueStore;

public abstract class SecurityMethod {
  private Integer methodId;
  protected KeyValueStore storage;
  
  public SecurityMethod(KeyValueStore keyvaluestore, int i) {
    storage = keyvaluestore;
    methodId = Integer.valueOf(i);
  }
  
  public abstract String getName();
  
  public abstract boolean isAvailable();
  
  public Integer getMethodId() {
    return methodId;
  }
}
