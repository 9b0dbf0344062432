/*
 * A ColonPair whose value can be read through getValue.
 */
package com.ixmetia.android.mydiary.database;

public class NamedColonPair extends ColonPair {

    public NamedColonPair(String pair){
        super(pair);
    }

    public NamedColonPair(String key, String value){
        super(key, value);
    }

    public String getValue(){
        return value;
    }
}
