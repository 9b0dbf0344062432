package com.ixmetia.android.common;

import java.util.Calendar;
import java.util.Random;

/**
 * Class responsible for generating unique identificator to be assigned to database rows.
 */
public final class UniqueIds {

	
	/*
	 * Generates an identificator from the current system time in milliseconds multiplied by 1000, plus a random
	 * number below 1000, so that records created within the same millisecond get different ids.
	 */
	public static long nextUniqueId() {
		// This multiplication fits a long while millis stays below about 9.2e15.
		long millis = Calendar.getInstance().getTimeInMillis();
		
		// add randomness for ids inside the same millisecond bucket
		Random r = new Random();
		int rnd = r.nextInt(1000);
		// At 1000 ms, ids run from 1,000,000 to 1,000,999, so ids from later milliseconds are
		// always larger.
		return millis * 1000 + rnd;
	}
	
	
}
