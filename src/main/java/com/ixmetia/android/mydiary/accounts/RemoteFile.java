package com.ixmetia.android.mydiary.accounts;

import com.google.b.b.a.a_2;

/**
 * The credential field holds the Drive file passed in. It is null for files not yet on Drive.
 */
public class RemoteFile {
    protected a_2 service;
    protected com.google.b.b.a.a.a credential;

    public RemoteFile(a_2 service, com.google.b.b.a.a.a file) {
        this.service = service;
        this.credential = file;
    }

    public com.google.b.b.a.a.a getDriveFile() {
        return credential;
    }
}
