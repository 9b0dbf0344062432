/*
 * Stand-in for the Google API client's GoogleAuthIOException, under the shrunken name the app's
 * code uses: the account credential (com.google.b.a.b.a.a.b.a.a) fails a request with it when no
 * account is selected or the selected account is no longer on the device.
 */
package com.google.b.a.b.a.a.b.a;

import java.io.IOException;

@SuppressWarnings("serial")
public class e extends IOException {
    public e(String message) {
        super(message);
    }
}
