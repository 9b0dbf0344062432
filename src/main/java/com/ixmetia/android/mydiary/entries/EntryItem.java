package com.ixmetia.android.mydiary.entries;

import com.ixmetia.android.mydiary.accounts.JsonConverter;

public class EntryItem extends EntryBase {
  
  private EntryField field = new EntryField(this);
  
  public EntryItem() {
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
  
  public boolean equals(Object obj) {
    boolean flag = super.equals(obj);
    boolean flag1 = flag;
    if (flag) { 
      flag1 = flag;
      if ((obj instanceof EntryItem))
        flag1 = true;
      else
        flag1 = false;
    }
    if (flag1)
      flag1 = getText().equals(((EntryItem)obj).getText());
    return flag1;
  }
  
  public String toString() {
    return JsonConverter.toJson(this);
  }
}
