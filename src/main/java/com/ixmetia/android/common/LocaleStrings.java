package com.ixmetia.android.common;

import android.content.Context;

import com.ixmetia.android.mydiary.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * General utilities for dealing with localized characters and strings.
 */
public final class LocaleStrings {

	/**
	 * @return string with placeholders separated by comma (?,?,?,...) of given count
	 */
	public static String placeholders(int length) {
		// For length 3 this gives "?,?,?"; for zero or a negative length it gives "". Two
		// characters per item is one more than needed.
		StringBuilder placeholders = new StringBuilder(length * 2);
		for (int i = 0; i < length; i++)
			if (i == 0)
				placeholders.append("?");
			else
				placeholders.append(",?");
		return placeholders.toString();
	}
	
	/**
	 * @return text document raw resource as a string with the specified resource id
	 */	
	public static String readRawResource(Context context, int resId) {
	    InputStream inputStream = context.getResources().openRawResource(resId);
	    byte[] buffer = null;
	    try {
	        buffer = new byte[inputStream.available()];
	        inputStream.read(buffer);
	    } catch (IOException e) {
	    	return "";
	    } finally {
	    	try { inputStream.close(); } catch (IOException e) { }
	    }
	    return new String(buffer);
	}	

	/**
	 * Capitalize first letter of a string
	 */
	public static String capitalize(String str) {
		// The string must be non-empty, or substring(0, 1) throws.
		return str.substring(0, 1).toUpperCase(Locale.getDefault()) + str.substring(1);
	}
	
	/*
	 * Language code and month names cached for the last used locale
	 */
	private static String languageCode = Locale.getDefault().getLanguage();
	/**
	 * Both cached values are set at class load from the default locale, so they start out in step.
	 */
	private static String[] monthNames = new DateFormatSymbols().getMonths();
	
	/**
	 * @return a string of the month name for the appropriate locale
	 */
	public static String getMonthName(Context context, int month) {
		// month is a zero-based index, 0 for the first month. Only the language is compared, so a
		// country change alone keeps the cached names.
		String currentLanguage = Locale.getDefault().getLanguage();
		// array of languages that must load localized strings from values resources
		String[] specialLanguages = new String[] { "pl", "cs", "sk", "hr", "ru" };		
		if (LongArrays.containsIgnoreCase(specialLanguages, currentLanguage)) {
			// for specific languages get month names from localized resources
			String[] localizedMonthNames = context.getResources().getStringArray(R.array.month_names);
			// The resource array must list the months in the same zero-based order as the month
			// argument.
			return localizedMonthNames[month];
		} else {
			// fast check if language not changed since last setting the months
			if (!currentLanguage.equals(languageCode)) {
				languageCode = currentLanguage;
				// The language and the names are updated together so later calls see a matching
				// pair.
				monthNames = new DateFormatSymbols().getMonths();
			}
			// A month index above 11 reaches the empty thirteenth entry from DateFormatSymbols,
			// and capitalize then throws.
			return capitalize(monthNames[month]);
		}
	}
	
    /**
     * @return true if the string contains letters.
     */
    public static boolean containsLetter(String str) {
        // An empty string has no letters and returns false.
        int len = str.length();
        for (int i = 0; i < len; i++) 
            if (Character.isLetter(str.charAt(i)))
                return true;
        return false;
    }
	
	public static String reverse2(String str) {
		StringBuilder sb;
		// StringBuilder.reverse keeps surrogate pairs together; "abc" becomes "cba".
		sb = new StringBuilder(str).reverse();
		return sb.toString();
	}
	
}
