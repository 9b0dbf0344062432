/*
 * Stand-in for the Google API client's Android HTTP transport (AndroidHttp.newCompatibleTransport
 * and the HttpTransport it returns), under the shrunken name the app's code uses. Here it only
 * carries the shut-down state: once c() has been called, every request built on it fails with an
 * IOException, as requests on a closed connection pool do.
 */
package com.google.b.a.a.a.a;

import java.io.IOException;

public class a {
    private volatile boolean shutdown;

    /** newCompatibleTransport: a new, open transport. */
    public static a a() {
        return new a();
    }

    /** shutdown. */
    public void c() throws IOException {
        shutdown = true;
    }

    /** Used by the stand-in itself (com.google.b.a.c.r). */
    public boolean isShutdown() {
        return shutdown;
    }
}
