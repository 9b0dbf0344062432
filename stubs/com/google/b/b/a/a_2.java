/*
 * Stand-in for the Google Drive client's service class (Drive, API v2), under the shrunken name the
 * app's code uses. Here it hands out its request factory and the files resource (c), whose
 * requests work on a folder on this machine instead of Google Drive; see c.
 */
package com.google.b.b.a;

import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;

public class a_2 {
    private final HttpRequestFactory requestFactory;

    a_2(com.google.api.client.http.HttpTransport transport, HttpRequestInitializer initializer) {
        requestFactory = new HttpRequestFactory(transport, initializer);
    }

    /** getRequestFactory. */
    public HttpRequestFactory d() {
        return requestFactory;
    }

    /** files. */
    public c i() {
        return new c(this);
    }
}
