package com.ixmetia.android.common;

import java.util.Calendar;
import java.util.Random;

/**
 * Class responsible for generating unique identificator to be assigned to database rows.
 */
public final class UniqueIds {

	private static long lastId;
	
	/*
	 * Generates an identificator from the current system time in milliseconds multiplied by 1000, plus a random
	 * number below 1000. An id that would not be above the last one given takes the next number
	 * after it instead, so that records created within the same millisecond get different ids.
	 */
	public static synchronized long nextUniqueId() {
		// This multiplication fits a long while millis stays below about 9.2e15.
		long millis = Calendar.getInstance().getTimeInMillis();
		
		// add randomness for ids inside the same millisecond bucket
		Random r = new Random();
		int rnd = r.nextInt(1000);
		// At 1000 ms, ids run from 1,000,000 to 1,000,999, so ids from later milliseconds are
		// always larger.
		lastId = Math.max(millis * 1000 + rnd, lastId + 1);
		return lastId;
	}
	
	
}
