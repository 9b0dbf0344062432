/*
 * Prepares every HTTP request the Drive client makes during a sync: it aborts when cancelled, then
 * applies the account credential, retries and timeouts.
 */
package com.ixmetia.android.mydiary.accounts;

import com.google.api.client.http.HttpRequestInitializer;

class RequestInitializer implements HttpRequestInitializer {
    final DriveSync outer;
    RequestInitializer(DriveSync task) {
        super();
        this.outer = task;
    }
    @Override
    public void initialize(com.google.api.client.http.HttpRequest httpRequest) {
        // Throwing here stops the request before it is sent and unwinds the sync.
        outer.checkCancelled();
        outer.driveAccount.getCredential().initialize(httpRequest);
        httpRequest.setNumberOfRetries(10);
        httpRequest.setConnectTimeout(20000);
        // Both the connect and read timeouts are 20000 ms, which is 20 seconds.
        httpRequest.setReadTimeout(20000);
    }
}
