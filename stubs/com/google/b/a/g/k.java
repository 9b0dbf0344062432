/*
 * Stand-in for the Google API client's DateTime, under the shrunken name the Drive stand-in uses
 * for a file's modifiedDate: a time in milliseconds since the epoch.
 */
package com.google.b.a.g;

public class k {
    private final long value;

    public k(long value) {
        this.value = value;
    }

    /** getValue. */
    public long a() {
        return value;
    }
}
