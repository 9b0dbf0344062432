package com.ixmetia.android.common;

import android.util.Base64;

/*
 * String class for simple encoding into Base64 string by corrupting the string data.
 */
public class StringEncoder {

    public static String encode(String str) {
        // Casting to byte keeps the low eight bits, so each byte is bit-inverted. Running the same
        // step again restores it, which decode relies on.
        byte[] bytes = str.getBytes(); 
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (bytes[i] ^ 0x0000FFFF);
        return Base64.encodeToString(bytes, 0);
    }
    
    public static String decode(String str) {
        byte[] bytes = Base64.decode(str, 0);
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (bytes[i] ^ 0x0000FFFF);
        return new String(bytes);
    }
    
}
