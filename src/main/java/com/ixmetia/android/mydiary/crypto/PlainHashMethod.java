/*
 * Identity hash registered under name "0": hash returns its input and verify is exact string
 * equality, so the stored form is the value itself.
 */
package com.ixmetia.android.mydiary.crypto;

import com.ixmetia.android.mydiary.database.KeyValueStore;

public class PlainHashMethod extends HashMethod
{
  private final String identifier = "0";

  public PlainHashMethod(KeyValueStore keyvaluestore, int i)
  {
    super(keyvaluestore, i);
  }

  public String getName()
  {
    return identifier;
  }

  public boolean isAvailable()
  {
    return true;
  }

  public String hash(String s)
  {
    return s;
  }

  public boolean verify(String s, String s1)
  {
    return s.equals(s1);
  }
}
