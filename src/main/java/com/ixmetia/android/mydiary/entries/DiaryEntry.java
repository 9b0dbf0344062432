/*
 * Diary entry that adds a date, title, text and tag set to EntryBase. Title and text sit in
 * EntryField objects, so each can be read or set either as plain text or in its stored encrypted
 * form, chosen by the boolean flag. equals adds date, title, text and tags to the base identity
 * check.
 */
package com.ixmetia.android.mydiary.entries;

import com.ixmetia.android.mydiary.accounts.JsonConverter;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class DiaryEntry extends EntryBase {
  
  private EntryField title = new EntryField(this);
  private EntryField text = new EntryField(this);
  
  /**
   * Field initializers run after the EntryBase constructor, so created is already set; the clone
   * keeps later date changes off created.
   */
  private Calendar date = (Calendar)getCreated().clone();
  
  public Calendar getDate() {
    // A time of zero epoch milliseconds counts as unset and falls back to a copy of created.
    if (date.getTimeInMillis() == 0L)
      date = (Calendar)getCreated().clone();
    return date;
  }
  
  public void setDate(Calendar calendar) {
    date = calendar;
  }
  
  private Set<Tag> tags = new HashSet();
  
  public String readTitle(boolean flag) {
    return title.getText(flag);
  }
  
  public String getTitle() {
    return readTitle(false);
  }
  
  public void setTitle(String s, boolean flag) {
    title.setText(s, flag);
  }
  
  public void setTitle(String s) {
    setTitle(s, false);
  }
  
  public String readText(boolean flag) {
    return text.getText(flag);
  }
  
  public String getText() {
    return readText(false);
  }
  
  public void setText(String s, boolean flag) {
    text.setText(s, flag);
  }
  
  public void setText(String s) {
    setText(s, false);
  }
  
  public String getPreview() {
    String s = getText();
    // Caps the preview at 1000 characters: a 250-character text comes back whole, while a
    // 4000-character text is cut to its first 1000.
    return s.substring(0, Math.min(s.length(), 1000));
  }
  
  public Set<Tag> getTags() {
    return tags;
  }
  
  public boolean equals(Object obj) {
    boolean equal = super.equals(obj);
    if (equal) {
      if ((obj instanceof DiaryEntry))
        equal = true;
      else
        equal = false;
    }
    if (equal) {
      DiaryEntry diaryentry = (DiaryEntry)obj;
      // getTitle and getText decrypt any encrypted field in place as a side effect of comparing.
      if (getDate().getTimeInMillis() != diaryentry.getDate().getTimeInMillis() || !getTitle().equals(diaryentry.getTitle())
          || !getText().equals(diaryentry.getText()) || !getTags().equals(diaryentry.getTags()))
        equal = false;
    }
    return equal;
  }
  
  public String toString() {
    return JsonConverter.toJson(this);
  }
}
