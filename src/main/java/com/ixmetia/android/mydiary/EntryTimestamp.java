/*
 * Names which of an entry's two timestamps is meant: creation or last update.
 */
package com.ixmetia.android.mydiary;

public enum EntryTimestamp {
	Created, Updated
}
