package com.ixmetia.android.mydiary.accounts;

import com.google.api.services.drive.Drive;

/**
 * Holds the Drive file passed in. It is null for files not yet on Drive.
 */
public class RemoteFile {
    protected Drive service;
    protected com.google.api.services.drive.model.File driveFile;

    public RemoteFile(Drive service, com.google.api.services.drive.model.File file) {
        this.service = service;
        this.driveFile = file;
    }

    public com.google.api.services.drive.model.File getDriveFile() {
        return driveFile;
    }
}
