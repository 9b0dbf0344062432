package com.ixmetia.android.mydiary.accounts;

/**
 * Thrown when the password check on contents fails. Carries the hint read from contents.
 */
public class WrongPasswordException extends RuntimeException {
	private String hint;
	final SyncTask outer;
	public WrongPasswordException(SyncTask s,String hint) {
		super();
		this.outer=s;
		this.hint=hint;
	}
	
	public String getHint() {
		return hint;
	}
}
