/*
 * Stand-in for the Google Drive client's request base (DriveRequest). Here execute() builds an
 * HTTP request through the service's request factory, so the request initializer and the account
 * credential run for every call as with the real client, and then does the operation on the folder
 * of the request's account (see Drive.Files).
 */
package com.google.api.services.drive;

import java.io.File;
import java.io.IOException;

public abstract class DriveRequest<T> {
    private final Drive service;

    DriveRequest(Drive service) {
        this.service = service;
    }

    public T execute() throws IOException {
        com.google.api.client.http.HttpRequest request = service.getRequestFactory().buildGetRequest(new com.google.api.client.http.GenericUrl(Drive.Files.API_URL));
        return run(Drive.Files.folder(request.authorize()));
    }

    abstract T run(File folder) throws IOException;
}
