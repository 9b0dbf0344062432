/*
 * Stand-in for the Google API client's HTTP transport (HttpTransport, as AndroidHttp's
 * newCompatibleTransport() returns it). Here it only carries the shut-down state: once shutdown()
 * has been called, every request built on it fails with an IOException, as requests on a closed
 * connection pool do.
 */
package com.google.api.client.http;

import java.io.IOException;

public class HttpTransport {
    private volatile boolean shutdown;

    public void shutdown() throws IOException {
        shutdown = true;
    }

    /** Used by the stand-in itself (HttpRequest). */
    public boolean isShutdown() {
        return shutdown;
    }
}
