/*
 * Stand-in for the Google API client's HttpRequestFactory. Here it builds requests on the service's transport and runs the service's request
 * initializer on each, as the real factory does.
 */
package com.google.api.client.http;

import java.io.IOException;

public class HttpRequestFactory {
    private final HttpTransport transport;
    private final HttpRequestInitializer initializer;

    public HttpRequestFactory(HttpTransport transport, HttpRequestInitializer initializer) {
        this.transport = transport;
        this.initializer = initializer;
    }

    public HttpTransport getTransport() {
        return transport;
    }

    public HttpRequest buildGetRequest(GenericUrl url) throws IOException {
        HttpRequest request = new HttpRequest(transport, url);
        if (initializer != null) {
            initializer.initialize(request);
        }
        return request;
    }
}
