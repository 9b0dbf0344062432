/*
 * Encryption methods looked up by name; encryptValue tags its output with that name in a
 * NamedColonPair, and decryptValue picks the method back out from the pair's key.
 */
package com.ixmetia.android.mydiary.crypto;

import com.ixmetia.android.mydiary.database.NamedColonPair;

public class EncryptionMethodRegistry extends MethodRegistry<EncryptionMethod>
{
  public EncryptionMethodRegistry()
  {
  }

  /**
   * value is the method name and prepare the plain text; an unknown or unavailable method gives
   * null.
   */
  public NamedColonPair encryptValue(String value, String prepare) {
    EncryptionMethod encryptionmethod = methods.get(value);
    NamedColonPair ncp;
    if (encryptionmethod != null && encryptionmethod.isAvailable())
    {
      ncp = new NamedColonPair(value, encryptionmethod.encrypt(prepare));
    }
    else
    {
      ncp = null;
    }
    return ncp;
  }

   public String decryptValue(NamedColonPair namecolonpair) {
    EncryptionMethod encryptionmethod = methods.get(namecolonpair.getKey());

    // An unknown or unavailable method returns the stored value as is.
    return encryptionmethod != null && encryptionmethod.isAvailable() ? encryptionmethod.decrypt(namecolonpair.getValue()) : namecolonpair.getValue();
  }

  
}
