/*
 * Holds a key and value that are stored as one string joined by PairSeparators.SEPARATOR; one
 * constructor parses that string and toString rebuilds it.
 */
package com.ixmetia.android.mydiary.database;

/**
 * Key/value pair, colon separated data string representation.
 */

class ColonPair {

    String key;
    String value;

    public ColonPair(String paired){
        key = "";
        value = "";

        // The limit of 2 splits only at the first separator, so "a:b:c" gives key "a" and value
        // "b:c"; with no separator the whole text becomes the key and the value stays "".
        String split[] = paired.split(PairSeparators.SEPARATOR, 2);

        if (split.length > 0){
            key = split[0];
        }
        if (split.length > 1){
            value = split[1];
        }
    }

    public ColonPair(String key, String value){
        this.key = key;
        this.value = value;
    }

    public String getKey(){
        return key;
    }

    @Override
    public String toString(){
        return key + PairSeparators.SEPARATOR + value;
    }
}
