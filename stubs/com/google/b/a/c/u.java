/*
 * Stand-in for the Google API client's HttpResponse, under the shrunken name the app's code uses.
 * Here it hands out the stream that the request opened on its URL.
 */
package com.google.b.a.c;

import java.io.InputStream;

public class u {
    private final InputStream content;

    u(InputStream content) {
        this.content = content;
    }

    /** getContent. */
    public InputStream g() {
        return content;
    }
}
