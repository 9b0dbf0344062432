/*
 * Forwards DiaryStore progress to ChangePasswordTask, skipping any value equal to the last one
 * sent: reports of 3, 3, 4 publish only 3 and 4.
 */
package com.ixmetia.android.mydiary.dialogs;

import com.ixmetia.android.mydiary.crypto.ProgressListener;

class PasswordTaskProgressListener implements ProgressListener {
    
    final ChangePasswordTask task;
    
    PasswordTaskProgressListener(ChangePasswordTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress) {
        if (task.lastProgress != progress)
        {
            task.lastProgress = progress;
            task.reportProgress(progress);
        }    
    }
}
