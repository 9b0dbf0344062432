package com.ixmetia.android.mydiary.database;

/**
 * Separator used in the key/value pair string representation.
 */
public class PairSeparators {
    /**
     * Used both to split and to join pairs. Changing it changes how strings already stored are
     * parsed.
     */
    static String SEPARATOR = ":";
}
