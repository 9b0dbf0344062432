/*
 * Stand-in for the Google API client's HttpRequest. Here executing it checks the transport is open
 * and asks the credential that initialized it for the account (which needs the network and the
 * account on the device, see GoogleAccountCredential), then opens its URL: the Drive stand-in's download URLs are file
 * URLs into its folder. The Drive stand-in's own requests authorize through it the same way.
 */
package com.google.api.client.http;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.io.IOException;
import java.net.URL;

public class HttpRequest {
    private final HttpTransport transport;
    private final GenericUrl url;
    private GoogleAccountCredential credential;
    private int numberOfRetries = 10;
    private int connectTimeout = 20000;
    private int readTimeout = 20000;

    HttpRequest(HttpTransport transport, GenericUrl url) {
        this.transport = transport;
        this.url = url;
    }

    public HttpRequest setNumberOfRetries(int numberOfRetries) {
        this.numberOfRetries = numberOfRetries;
        return this;
    }

    public HttpRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /** execute: a GET of the URL. */
    public HttpResponse execute() throws IOException {
        authorize();
        return new HttpResponse(new URL(url.toString()).openStream());
    }

    /** Used by the stand-in itself: the credential attaches itself here. */
    public void setCredential(GoogleAccountCredential credential) {
        this.credential = credential;
    }

    /** Used by the stand-in itself: returns the name of the account the request runs for. */
    public String authorize() throws IOException {
        if (transport.isShutdown()) {
            throw new IOException("Connection pool shut down");
        }
        if (credential == null) {
            throw new IOException("401 Unauthorized: Login Required");
        }
        return credential.authorize();
    }
}
