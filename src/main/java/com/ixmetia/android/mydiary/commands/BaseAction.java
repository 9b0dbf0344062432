/*
 * Base for the command classes: its constructor keeps the calling activity and takes the
 * application object and its repository from it for subclasses to use. The cast needs the
 * application to be a MyDiaryApp.
 */
package com.ixmetia.android.mydiary.commands;

import android.app.Activity;

import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.database.DiaryDao;

public abstract class BaseAction {
    protected Activity activity;
    protected MyDiaryApp app;
    protected DiaryDao repository;

    public BaseAction(Activity activity) {
        this.activity = activity;
        app = (MyDiaryApp) activity.getApplication();
        repository = app.getRepository();
    }
}
