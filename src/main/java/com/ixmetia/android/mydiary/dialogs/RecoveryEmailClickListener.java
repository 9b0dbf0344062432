/*
 * OK handler for the recovery email dialog: saves and dismisses only when isEmailValid passes, so
 * an invalid address leaves the dialog open with its error.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.view.View;

class RecoveryEmailClickListener implements View.OnClickListener {
    
    final RecoveryEmailShowListener listener;
    
    RecoveryEmailClickListener(RecoveryEmailShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener.fragment.isEmailValid()) {
            listener.fragment.saveEmail();
			listener.fragment.dismiss();
        }
    }

}
