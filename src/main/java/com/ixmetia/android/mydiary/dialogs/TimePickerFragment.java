package com.ixmetia.android.mydiary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Forwards the picked time to the host activity when it implements OnTimeSetListener.
 */
public class TimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {

	private TimePickerDialog.OnTimeSetListener timeSetListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// if activity/fragment hosting this dialog implements
		// OnTimeSetListener then it can receive notification from it
		if (activity instanceof TimePickerDialog.OnTimeSetListener) {
			timeSetListener = (TimePickerDialog.OnTimeSetListener) activity;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Expects "hour" and "minute" arguments as written by newInstance. A missing key reads as
		// 0.
		int hour = getArguments().getInt("hour");
		int minute = getArguments().getInt("minute");

		// Use the time passed in the arguments as the values for the picker
		android.app.TimePickerDialog dlg = new TimePickerDialogWrapper(this,
				getActivity(), this, hour, minute,
				DateFormat.is24HourFormat(getActivity()));

		// The null listener makes Cancel just dismiss without reporting a time.
		dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);

		return dlg;
	}

	/**
	 * User has selected the time in the time picker dialog. Notify the hosting
	 * activity about it.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		TimePickerDialogWrapper dialog = (TimePickerDialogWrapper) getDialog();

		// Don't pass the call while the dialog is being stopped
		if (timeSetListener != null && !dialog.isDismissing()) {
			timeSetListener.onTimeSet(view, hourOfDay, minute);
		}
	}

	public static TimePickerFragment newInstance(Calendar time) {
		TimePickerFragment frag = new TimePickerFragment();
		Bundle args = new Bundle();
		// HOUR_OF_DAY is 0 to 23 regardless of whether the picker shows 12 or 24 hours.
		args.putInt("hour", time.get(Calendar.HOUR_OF_DAY));
		args.putInt("minute", time.get(Calendar.MINUTE));
		frag.setArguments(args);
		return frag;
	}

}
