/*
 * Name and value for one row of EntryInfoAdapter, fixed at construction; the owning fragment
 * reference is stored but not read here.
 */
package com.ixmetia.android.mydiary.dialogs;

class EntryInfoItem {
  final EntryInfoDialogFragment owner;
  
  private String name;
  
  private String value;
  
  public EntryInfoItem(EntryInfoDialogFragment entryinfodialogfragment, String s, String s1) {
    owner = entryinfodialogfragment;
    name = s;
    value = s1;
  }
  
  public String getName() {
    return name;
  }
  
  public String getValue() {
    return value;
  }
}
