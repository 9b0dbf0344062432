/*
 * Stand-in for the Google API client's HttpRequestInitializer, under the shrunken name the app's
 * code uses: called with every request the service builds, before it runs.
 */
package com.google.b.a.c;

import java.io.IOException;

public interface t {
    /** initialize(request). */
    void a(r request) throws IOException;
}
