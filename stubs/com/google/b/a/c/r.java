/*
 * Stand-in for the Google API client's HttpRequest, under the shrunken name the app's code uses.
 * Here executing it checks the transport is open and asks the credential that initialized it for
 * the account (which needs the network and the account on the device, see
 * com.google.b.a.b.a.a.b.a.a), then opens its URL: the Drive stand-in's download URLs are file
 * URLs into its folder. The Drive stand-in's own requests authorize through it the same way.
 */
package com.google.b.a.c;

import java.io.IOException;
import java.net.URL;

public class r {
    private final com.google.b.a.a.a.a.a transport;
    private final h url;
    private com.google.b.a.b.a.a.b.a.a credential;
    private int numberOfRetries = 10;
    private int connectTimeout = 20000;
    private int readTimeout = 20000;

    r(com.google.b.a.a.a.a.a transport, h url) {
        this.transport = transport;
        this.url = url;
    }

    /** setNumberOfRetries. */
    public r c(int numberOfRetries) {
        this.numberOfRetries = numberOfRetries;
        return this;
    }

    /** setConnectTimeout. */
    public r a(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /** setReadTimeout. */
    public r b(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /** execute: a GET of the URL. */
    public u o() throws IOException {
        authorize();
        return new u(new URL(url.toString()).openStream());
    }

    /** Used by the stand-in itself: the credential attaches itself here. */
    public void setCredential(com.google.b.a.b.a.a.b.a.a credential) {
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
