/*
 * Stand-in for the Google API client's HttpRequestFactory, under the shrunken name the app's code
 * uses. Here it builds requests on the service's transport and runs the service's request
 * initializer on each, as the real factory does.
 */
package com.google.b.a.c;

import java.io.IOException;

public class s {
    private final com.google.b.a.a.a.a.a transport;
    private final t initializer;

    public s(com.google.b.a.a.a.a.a transport, t initializer) {
        this.transport = transport;
        this.initializer = initializer;
    }

    /** getTransport. */
    public com.google.b.a.a.a.a.a a() {
        return transport;
    }

    /** buildGetRequest(url). */
    public r a(h url) throws IOException {
        r request = new r(transport, url);
        if (initializer != null) {
            initializer.a(request);
        }
        return request;
    }
}
