/*
 * Download button handler: builds a RateMyDiaryAction on the fragment's activity and calls
 * openMyDiaryStore; the AlertDialog closes itself after the click.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.content.DialogInterface;

import com.ixmetia.android.mydiary.commands.RateMyDiaryAction;

class ExportToMyDiaryClickListener implements DialogInterface.OnClickListener {
    final ExportToMyDiaryDialogFragment fragment;

    ExportToMyDiaryClickListener(ExportToMyDiaryDialogFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        new RateMyDiaryAction(fragment.getActivity()).openMyDiaryStore();
    }
}
