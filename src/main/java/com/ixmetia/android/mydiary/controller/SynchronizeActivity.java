/*
 * Hosts SyncDialog. The dialog is shown only on first creation, because after recreation the
 * fragment manager restores it under the same tag. Activity results go to the activity, which
 * passes them on to the dialog it finds by that tag.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.Intent;
import android.os.Bundle;

import com.ixmetia.android.mydiary.dialogs.SyncDialog;

public class SynchronizeActivity extends BaseFragmentActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (savedInstanceState == null) {
        	new SyncDialog().show(getSupportFragmentManager(), "synchronize");
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag must match the one used in onCreate; if the dialog is gone, the result is
        // dropped.
        SyncDialog sync = (SyncDialog)getSupportFragmentManager().findFragmentByTag("synchronize");
        if (sync != null) {
        	sync.onActivityResult(requestCode, resultCode, data);
        }
    }
    
}
