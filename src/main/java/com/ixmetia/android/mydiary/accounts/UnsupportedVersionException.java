package com.ixmetia.android.mydiary.accounts;

/**
 * Thrown when contents declares a sync version above 2.
 */
public class UnsupportedVersionException extends RuntimeException{
	final SyncTask outer;
	public UnsupportedVersionException(SyncTask s) {
		super();
		this.outer=s;
	}
}
