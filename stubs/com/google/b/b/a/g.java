/*
 * Stand-in for the Google Drive client's request base (DriveRequest), under a shrunken name. Here
 * e() (execute) builds an HTTP request through the service's request factory, so the request
 * initializer and the account credential run for every call as with the real client, and then
 * does the operation on the folder of the request's account (see c).
 */
package com.google.b.b.a;

import java.io.File;
import java.io.IOException;

public abstract class g<T> {
    private final a_2 service;

    g(a_2 service) {
        this.service = service;
    }

    /** execute. */
    public T e() throws IOException {
        com.google.api.client.http.HttpRequest request = service.d().buildGetRequest(new com.google.api.client.http.GenericUrl(c.API_URL));
        return run(c.folder(request.authorize()));
    }

    abstract T run(File folder) throws IOException;
}
