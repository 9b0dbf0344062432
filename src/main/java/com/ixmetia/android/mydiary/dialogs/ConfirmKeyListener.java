/*
 * Key filter for the confirm dialog: returns true, consuming the event, for every key but Back,
 * whose false result lets the dialog handle it normally.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConfirmKeyListener implements DialogInterface.OnKeyListener {
    final ConfirmDialogFragment fragment;
    
    ConfirmKeyListener(ConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return i != KeyEvent.KEYCODE_BACK;
    }
}
