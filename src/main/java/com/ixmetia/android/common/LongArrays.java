package com.ixmetia.android.common;

import java.util.Collection;

/**
 * Utilities for converting between collections and arrays of basic Java types 
 */
public final class LongArrays {

	/**
	 * @return array of strings containing numbers as arguments
	 */
	public static String[] toStringArray(long[] longs) {
		// Output keeps input order and length; an empty input gives an empty array.
		String[] ids = new String[longs.length];
		int i = 0;
		for (long id : longs) {
			ids[i] = Long.toString(id);
			i++;
		}
		return ids;
	}

	/**
	 * @return array of long integers from given collection of long integers
	 */	
	public static long[] toLongArray(Collection<Long> collection) {
		long[] ids = new long[collection.size()];
		int i = 0;
		// Unboxing a null element throws NullPointerException, so the collection must hold no
		// nulls.
		for (long id : collection) {
			ids[i] = id;
			i++;
		}
		return ids;
	}	

	/**
	 * Fill given collection with long values
	 */
	public static void fillCollection(long[] values, Collection<Long> collection) {
		// Clearing first means the collection ends up holding only the given values.
		collection.clear();
		for (long id : values)
			collection.add(id);
	}
	
	/**
	 * @return true if the strings array contains given string ignoring case
	 */	
	public static boolean containsIgnoreCase(String[] array, String find) {
		for (String str : array) {
			// A null element in the array throws here; a null find simply never matches.
			if (str.equalsIgnoreCase(find)) {
				return true;
			}
		}
		return false;
	}	
	
}
