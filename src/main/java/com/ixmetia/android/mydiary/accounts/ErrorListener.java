/*
 * Receives the exception that ended a sync run; cancellation is never reported.
 */
package com.ixmetia.android.mydiary.accounts;

public interface ErrorListener {
	void onError(Exception error);
}
