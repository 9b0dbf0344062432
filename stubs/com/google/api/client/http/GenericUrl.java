/*
 * Stand-in for the Google API client's GenericUrl. Here it holds the URL text of a request (for downloads, the downloadUrl the Drive stand-in gave
 * the file).
 */
package com.google.api.client.http;

public class GenericUrl {
    private final String url;

    public GenericUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
