/*
 * Stand-in for the Google API client's AndroidHttp: newCompatibleTransport() hands out the HTTP
 * transport stand-in (HttpTransport).
 */
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.HttpTransport;

public class AndroidHttp {

    /** newCompatibleTransport: a new, open transport. */
    public static HttpTransport newCompatibleTransport() {
        return new HttpTransport();
    }
}
