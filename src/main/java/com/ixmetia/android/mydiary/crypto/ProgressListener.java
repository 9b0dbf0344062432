package com.ixmetia.android.mydiary.crypto;

/**
 * Receives integer progress; changePassword reports values rising to 100 as entries are processed.
 */
public interface ProgressListener {
	void onProgress(int progress);
}
