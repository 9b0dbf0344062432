/*
 * Receives sync progress as a percentage from 0 to 100, on the thread running sync.
 */
package com.ixmetia.android.mydiary.accounts;

public interface ProgressListener {
	void onProgress(int percent);
}
