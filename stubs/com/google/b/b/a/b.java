/*
 * Stand-in for the Google Drive client's service builder (Drive.Builder), under the shrunken name
 * the app's code uses. Here it builds the Drive stand-in (a_2) on the given transport with the
 * request initializer last set; the JSON factory is not needed here.
 */
package com.google.b.b.a;

import com.google.b.a.c.t;

public class b {
    private final com.google.b.a.a.a.a.a transport;
    private t initializer;

    public b(com.google.b.a.a.a.a.a transport, com.google.b.a.d.a.a jsonFactory, t initializer) {
        this.transport = transport;
        this.initializer = initializer;
    }

    /** setHttpRequestInitializer. */
    public b c(t initializer) {
        this.initializer = initializer;
        return this;
    }

    /** build. */
    public a_2 a() {
        return new a_2(transport, initializer);
    }
}
