/*
 * Stand-in for the Google Drive client's service class (Drive, API v2), under the shrunken name the
 * app's code uses. Here it hands out its request factory and the files resource (c), whose
 * requests work on a folder on this machine instead of Google Drive; see c.
 */
package com.google.b.b.a;

import com.google.b.a.c.s;
import com.google.b.a.c.t;

public class a_2 {
    private final s requestFactory;

    a_2(com.google.b.a.a.a.a.a transport, t initializer) {
        requestFactory = new s(transport, initializer);
    }

    /** getRequestFactory. */
    public s d() {
        return requestFactory;
    }

    /** files. */
    public c i() {
        return new c(this);
    }
}
