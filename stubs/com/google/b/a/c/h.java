/*
 * Stand-in for the Google API client's GenericUrl, under the shrunken name the app's code uses.
 * Here it holds the URL text of a request (for downloads, the downloadUrl the Drive stand-in gave
 * the file).
 */
package com.google.b.a.c;

public class h {
    private final String url;

    public h(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
