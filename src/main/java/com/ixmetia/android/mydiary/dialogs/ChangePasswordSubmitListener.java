/*
 * Handles OK taps by running validate and calling submit only when it passes, so a failed check
 * leaves the dialog open with the field error.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.view.View;

class ChangePasswordSubmitListener implements View.OnClickListener {
    
    final ChangePasswordShowListener showListener;
    
    ChangePasswordSubmitListener(ChangePasswordShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(View v) {
        if (showListener.fragment.validate()) {
            showListener.fragment.submit();
        }
    }

}
