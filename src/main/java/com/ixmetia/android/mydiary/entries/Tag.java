/*
 * Keeps a tag's text in an EntryField tied to this tag; the one-argument getText and setText pass
 * false as the flag, and toString renders the tag as JSON.
 */
package com.ixmetia.android.mydiary.entries;

import com.ixmetia.android.mydiary.accounts.JsonConverter;

public class Tag extends EntryBase {
  
  private EntryField field = new EntryField(this);
  
  public Tag() {
  }
  
  public String getText(boolean flag) {
    return field.getText(flag);
  }
  
  public String getText() {
    return getText(false);
  }
  
  public void setText(String s, boolean flag) {
    field.setText(s, flag);
  }
  
  public void setText(String s) {
    setText(s, false);
  }
  
  /**
   * Equal only if the base comparison holds, obj is a Tag, and both texts from getText() match.
   */
  public boolean equals(Object obj) {
    boolean equal = super.equals(obj);
    if (equal) { 
      if ((obj instanceof Tag))
        equal = true;
      else
        equal = false;
    }
    if (equal)
      equal = getText().equals(((Tag)obj).getText());
    return equal;
  }
  
  public String toString() {
    return JsonConverter.toJson(this);
  }
}
