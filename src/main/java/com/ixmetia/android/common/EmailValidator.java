package com.ixmetia.android.common;

import android.util.Patterns;

/*
 * Checks the form of an e-mail address.
 */
public class EmailValidator {

    /*
     * True when the whole text is one e-mail address, as Android's own address pattern reads it.
     */
    public static boolean isValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
