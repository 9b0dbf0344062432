/*
 * Grouping periods for entry lists; openEntries groups only Week and Month.
 */
package com.ixmetia.android.mydiary;

public enum ViewPeriod {
	Week, Month, Year, None;
}
