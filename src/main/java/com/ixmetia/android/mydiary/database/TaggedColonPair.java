/*
 * A ColonPair with a value getter, used by DiaryRepository for password hashes.
 */
package com.ixmetia.android.mydiary.database;

public class TaggedColonPair extends ColonPair {

    public TaggedColonPair(String pair){
        super(pair);
    }

    public TaggedColonPair(String key, String value){
        super(key, value);
    }

    public String getValue(){
        return value;
    }
}
