package com.ixmetia.android.common;

/**
 * General Logger class; logging is switched off, so all log methods do nothing.
 */
public class Logger {

	/*
	 * Tag for logs
	 */
	private static String tag;
	
	/**
	 * Set logger tag
	 */
	public static void setTag(String tag) {
		// The tag is only stored. All log methods are empty, but callers still pay for building
		// their message strings.
		Logger.tag = tag;
	}
	
	/**
	 * DEBUG message; ignored.
	 */	
	public static void logDebug(String message) {
	}
	
	/**
	 * INFO message; ignored.
	 */
	public static void logInfo(String message) {
	}
	
	/**
	 * ERROR message; ignored.
	 */	
	public static void logError(String message) {
	}
	
	/**
	 * ERROR message with an exception; ignored.
	 */	
	public static void logException(String message, Throwable tr) {
	}
	
}
