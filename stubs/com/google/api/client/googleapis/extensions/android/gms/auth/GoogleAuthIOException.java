/*
 * Stand-in for the Google API client's GoogleAuthIOException: the account credential
 * (GoogleAccountCredential) fails a request with it when no account is selected or the selected
 * account is no longer on the device.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import java.io.IOException;

@SuppressWarnings("serial")
public class GoogleAuthIOException extends IOException {
    public GoogleAuthIOException(String message) {
        super(message);
    }
}
