/*
 * Stand-in for the Google API client's HttpRequestInitializer: called with every request the service builds, before it runs.
 */
package com.google.api.client.http;

import java.io.IOException;

public interface HttpRequestInitializer {
    void initialize(HttpRequest request) throws IOException;
}
