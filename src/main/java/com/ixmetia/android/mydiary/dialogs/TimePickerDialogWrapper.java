package com.ixmetia.android.mydiary.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * Flags the span of onStop so the fragment can tell a callback made while stopping from a user
 * confirmation.
 */
class TimePickerDialogWrapper extends TimePickerDialog {

		private boolean dismissing = false;
		final TimePickerFragment owner;
		
		public TimePickerDialogWrapper(TimePickerFragment owner, Context context, OnTimeSetListener listener,
				int hourOfDay, int minute, boolean is24HourView) {
			super(context, listener, hourOfDay, minute, is24HourView);
			this.owner = owner;
		}

		/**
		 * Checks if the dialog is in dismissing state or not.
		 * 
		 * @return True if the dialog is dismissing, false otherwise.
		 */
		public boolean isDismissing() {
			return dismissing;
		}

		@Override
		protected void onStop() {
			dismissing = true; // set the dismissing flag
			try {
				super.onStop();
			} finally {
				dismissing = false; // dismiss flag must be cleared even in case
									// of exception
			}
		}
	}
