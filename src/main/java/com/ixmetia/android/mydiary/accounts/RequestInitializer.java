package com.ixmetia.android.mydiary.accounts;

import com.google.b.a.c.t;

/**
 * Applied to every Drive request. It throws CancellationException once cancelled, then attaches
 * the current credential and request settings.
 */
class RequestInitializer implements t {
    final SyncTask outer;
    RequestInitializer(SyncTask task) {
        super();
        this.outer = task;
    }
    @Override
    public void a(com.google.b.a.c.r httpRequest) {
        outer.checkCancelled();
        outer.accounts.getCredential().a(httpRequest);
        httpRequest.c(10);
        httpRequest.a(20000);
        httpRequest.b(20000);
    }
}
