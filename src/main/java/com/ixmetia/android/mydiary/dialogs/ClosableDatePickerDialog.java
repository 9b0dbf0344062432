/*
 * Raises a flag only for the span of its own onStop call, so DatePickerDialogFragment can ignore a
 * date-set callback that fires while the dialog is stopping. The finally block clears the flag
 * even if super.onStop throws.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;

class ClosableDatePickerDialog extends DatePickerDialog {
    final DatePickerDialogFragment fragment;
    private boolean stopping = false;
    
    public ClosableDatePickerDialog(DatePickerDialogFragment fragment, Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.fragment = fragment;
    }
    
    public boolean isStopping() {
        return stopping;
    }
    
    @Override
    protected void onStop() {
        stopping = true;
        try {
            super.onStop();
        }
        finally {
            stopping = false;
        }
    }
}
