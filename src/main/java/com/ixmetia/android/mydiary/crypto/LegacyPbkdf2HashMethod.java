/*
 * Hash method registered under name "2", whose verify accepts a stored hash matching either of two
 * computations; hashing is inherited, with its salt stored under "HashSalt#2".
 */
package com.ixmetia.android.mydiary.crypto;

import com.ixmetia.android.mydiary.database.KeyValueStore;

public class LegacyPbkdf2HashMethod extends Pbkdf2HashMethod {
  private final String versionId = "2";
  private final String defaultSecret = "";
  private final String defaultSalt3 = "";
  
  protected String getKeyFactoryAlgorithm() {
    return defaultSalt3;
  }
  
  public LegacyPbkdf2HashMethod(KeyValueStore keyvaluestore, int i) {
    super(keyvaluestore, i);
  }
  
  public String getName() {
    return versionId;
  }
  
  // Accepts a hash made with either the current or the legacy key factory.
  public boolean verify(String s, String s1) {
    boolean flag = false;
    try {
      // If the first hashPassword throws, the second is not tried and verify returns false.
      if (!s1.equals(hashPassword(s, getKeyFactoryAlgorithm(), iterations))
          && !s1.equals(hashPassword(s, defaultSalt3, iterations)))
        return flag;
      flag = true;
    } catch(Exception exception) {
    }
    return flag;
  }
}
