/*
 * Holds one text value that is either plain or in its stored encrypted form, converting through
 * DiaryStore on read.
 */
package com.ixmetia.android.mydiary.entries;

import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.database.NamedColonPair;

public class EntryField {
  final EntryBase owner;
  private boolean encrypted;
  private String text;
  
  protected EntryField(EntryBase entrybase) {
    owner = entrybase;
    text = "";
  }
  
  public String getText(boolean flag) {
    String s;
    if (flag && !encrypted) {
      // Encrypts a copy for output without changing the held text; a null pair from DiaryStore
      // gives an empty string.
      NamedColonPair namedcolonpair = DiaryStore.encryptValue(text);
      if (namedcolonpair != null)
        s = namedcolonpair.toString();
      else
        s = "";
    } else
    {
      if (!flag && encrypted)
      {
        // Decrypts once and keeps the plain text, so later plain reads skip DiaryStore.
        text = DiaryStore.decryptValue(new NamedColonPair(text));
        encrypted = false;
      }
      s = text;
    }
    return s;

  }
  
  public void setText(String s, boolean flag) {
    text = s;
    encrypted = flag;
  }
}
