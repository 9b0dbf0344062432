/*
 * Thrown when contents.json declares a sync version above 2; reported through the error listener.
 */
package com.ixmetia.android.mydiary.accounts;

public class UnsupportedVersionException extends RuntimeException{
	final DriveSync outer;
	public UnsupportedVersionException(DriveSync s) {
		super();
		this.outer=s;
	}
}
