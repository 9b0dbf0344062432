/*
 * Stand-in for the Google API client's UserRecoverableAuthIOException: an authorization failure
 * the user can fix in the activity its intent starts. It is a GoogleAuthIOException, as in the
 * library. The Drive stand-in has no consent step, so it never throws one itself.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

@SuppressWarnings("serial")
public class UserRecoverableAuthIOException extends GoogleAuthIOException {
    private final Intent intent;

    public UserRecoverableAuthIOException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public final Intent getIntent() {
        return intent;
    }
}
