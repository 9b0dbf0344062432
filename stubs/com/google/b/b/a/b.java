/*
 * Stand-in for the Google Drive client's service builder (Drive.Builder), under the shrunken name
 * the app's code uses. Here it builds the Drive stand-in (a_2) on the given transport with the
 * request initializer last set; the JSON factory is not needed here.
 */
package com.google.b.b.a;

import com.google.api.client.http.HttpRequestInitializer;

public class b {
    private final com.google.api.client.http.HttpTransport transport;
    private HttpRequestInitializer initializer;

    public b(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.gson.GsonFactory jsonFactory, HttpRequestInitializer initializer) {
        this.transport = transport;
        this.initializer = initializer;
    }

    /** setHttpRequestInitializer. */
    public b c(HttpRequestInitializer initializer) {
        this.initializer = initializer;
        return this;
    }

    /** build. */
    public a_2 a() {
        return new a_2(transport, initializer);
    }
}
