/*
 * Stand-in for the Google API client's DateTime, which the Drive stand-in uses for a file's
 * modifiedDate: a time in milliseconds since the epoch.
 */
package com.google.api.client.util;

public class DateTime {
    private final long value;

    public DateTime(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
