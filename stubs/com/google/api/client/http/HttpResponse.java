/*
 * Stand-in for the Google API client's HttpResponse. Here it hands out the stream that the request opened on its URL.
 */
package com.google.api.client.http;

import java.io.InputStream;

public class HttpResponse {
    private final InputStream content;

    HttpResponse(InputStream content) {
        this.content = content;
    }

    public InputStream getContent() {
        return content;
    }
}
