/*
 * Common record state: an id assigned lazily, creation and modification times, and a deleted flag,
 * with equality on id plus creation time.
 */
package com.ixmetia.android.mydiary.entries;

import com.ixmetia.android.common.UniqueIds;

import java.util.Calendar;

public class EntryBase {
  
  /**
   * -1 marks an id not yet assigned.
   */
  private long id = -1L;
  private Calendar created;
  private Calendar modified;
  private boolean deleted;
  
  public EntryBase() {
    created = Calendar.getInstance();
    // A copy, so changing the modified object leaves created alone.
    modified = (Calendar)created.clone();
    deleted = false;
  }
  
  public long getId() {
    // The first call fixes the id, so equals and hashCode also assign one as a side effect.
    if (id == -1L)
      id = UniqueIds.nextUniqueId();
    return id;
  }
  
  public void setId(long l) {
    id = l;
  }
  
  public Calendar getCreated() {
    return created;
  }
  
  public Calendar getModified() {
    return modified;
  }
  
  public void setModified(Calendar calendar) {
    modified = calendar;
  }
  
  public boolean isDeleted() {
    return deleted;
  }
  
  public void setDeleted(boolean flag) {
    deleted = flag;
  }
  
  public boolean equals(Object obj) {
    boolean flag;
    if (this == obj)
      flag = true;
    else
    if (obj == null || !(obj instanceof EntryBase))
      flag = false;
    else {
      // Two records are equal only with the same id and the same creation time in milliseconds.
      if (getId() == ((EntryBase) (obj)).getId() && getCreated().getTimeInMillis() == ((EntryBase) (obj)).getCreated().getTimeInMillis())
        flag = true;
      else
        flag = false;
    }
    return flag;
  }
  
  // Equal records share their id, so the id's hash keeps them together in hash sets.
  public int hashCode() {
    return Long.valueOf(getId()).hashCode();
  }
}
