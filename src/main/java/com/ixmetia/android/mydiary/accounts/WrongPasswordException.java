/*
 * Carries the password hint from contents.json to the error listener; it is thrown before anything
 * is written to Drive.
 */
package com.ixmetia.android.mydiary.accounts;

public class WrongPasswordException extends RuntimeException {
	private String hint;
	final DriveSync outer;
	public WrongPasswordException(DriveSync s,String hint) {
		super();
		this.outer=s;
		this.hint=hint;
	}
	
	public String getHint() {
		return hint;
	}
}
