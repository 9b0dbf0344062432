/*
 * Hash methods looked up by name, with results tagged by that name in a TaggedColonPair so that
 * verification picks the same method.
 */
package com.ixmetia.android.mydiary.crypto;

import com.ixmetia.android.common.Logger;
import com.ixmetia.android.mydiary.database.TaggedColonPair;

public class HashMethodRegistry extends MethodRegistry<HashMethod>
{
  public HashMethodRegistry()
  {
  }

  public TaggedColonPair hashValue(String s, String s1)
  {
    Logger.logDebug("HashMethods: " + s);
    HashMethod hashmethod = methods.get(s);
    // An unknown or unavailable name gives null.
    return ((hashmethod != null) && (hashmethod.isAvailable())) ? new TaggedColonPair(s, hashmethod.hash(s1)) : null;
  }

  public boolean verifyValue(String s, TaggedColonPair taggedcolonpair)
  {
    HashMethod hashmethod = methods.get(taggedcolonpair.getKey());
    // A pair tagged with an unknown or unavailable name never verifies.
    return ((hashmethod== null) || (!hashmethod.isAvailable())) ? false : hashmethod.verify(s, taggedcolonpair.getValue());
  }

}
