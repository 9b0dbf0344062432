/*
 * Download button handler: builds a RateMyNotesAction on the fragment's activity and calls
 * openMyNotesStore; the AlertDialog closes itself after the click.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;

import com.ixmetia.android.mydiary.commands.RateMyNotesAction;

class ExportToMyNotesClickListener implements DialogInterface.OnClickListener {
    final ExportToMyNotesDialogFragment fragment;
    
    ExportToMyNotesClickListener(ExportToMyNotesDialogFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
       new RateMyNotesAction(fragment.getActivity()).openMyNotesStore(); 
    }
}
