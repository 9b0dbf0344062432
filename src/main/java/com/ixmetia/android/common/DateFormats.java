/*
 * Formats Calendar values as locale-aware date and time strings through Android's DateFormat,
 * using a context held in a shared static field. setContext must run before any format method,
 * since each reads that field; toUtcCalendar copies the same instant into a UTC calendar.
 */
package com.ixmetia.android.common;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.TimeZone;

public final class DateFormats {
    
    private static Context context;    
    
    public static void setContext(Context context) {
        DateFormats.context = context;
    }
    
    public static String formatLongDate(Calendar calendar) {
        return DateFormat.getLongDateFormat(context).format(calendar.getTime()); 
    }
    
    public static String formatTime(Calendar calendar) {
        return DateFormat.getTimeFormat(context).format(calendar.getTime());    
    }
    
    public static String formatDateTime(Calendar calendar) {
        String date = formatLongDate(calendar);
        String time = formatTime(calendar); 
        // A date with no comma that ends in a digit, such as "Mar 5", gives "Mar 5, 10:30"; any
        // other date is joined to the time by a space.
        if ((date.indexOf(",") == -1) && Character.isDigit(date.charAt(date.length() - 1)))
            return String.format("%s, %s", date, time);
        else
            return String.format("%s %s", date, time);
    }
    
    public static Calendar toUtcCalendar(Calendar calendar) {
        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCal.setTimeInMillis(calendar.getTimeInMillis());
        return utcCal;
    }

}
