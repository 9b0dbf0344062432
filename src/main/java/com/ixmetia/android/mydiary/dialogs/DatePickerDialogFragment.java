/*
 * Shows a date picker preset from arguments and passes the picked date to the host activity. The
 * fragment is the dialog's own date-set listener, so it can drop calls that arrive while the
 * ClosableDatePickerDialog is stopping.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {
	private DatePickerDialog.OnDateSetListener callback;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without an OnDateSetListener activity, picked dates are ignored.
		if (activity instanceof DatePickerDialog.OnDateSetListener) {
			this.callback = (DatePickerDialog.OnDateSetListener) activity;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int year = getArguments().getInt("year");
		// Month is zero-based, as Calendar.MONTH stores it, which matches DatePickerDialog; a
		// March date travels as 2.
		int month = getArguments().getInt("month");
		int day = getArguments().getInt("day");
        ClosableDatePickerDialog dialog = new ClosableDatePickerDialog(this, getActivity(), this, year, month, day);
		// Adds a Cancel button whose only effect is closing the dialog.
		dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
		return dialog;
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        ClosableDatePickerDialog dialog = (ClosableDatePickerDialog) getDialog();
		if (callback != null && !dialog.isStopping()) {
			callback.onDateSet(datePicker, year, month, day);
        }
	}
	
	/**
	 * Copies only the calendar's year, month and day; its time fields are not kept.
	 */
	public static DatePickerDialogFragment newInstance(Calendar defaultCalendar) {		
		DatePickerDialogFragment fragment = new DatePickerDialogFragment();
		
		Bundle bundle = new Bundle();
		bundle.putInt("year", defaultCalendar.get(Calendar.YEAR));
		bundle.putInt("month", defaultCalendar.get(Calendar.MONTH));
		bundle.putInt("day", defaultCalendar.get(Calendar.DAY_OF_MONTH));
		fragment.setArguments(bundle);
		return fragment;
	}
}
