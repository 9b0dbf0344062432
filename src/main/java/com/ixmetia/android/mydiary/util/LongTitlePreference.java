/*
 * A Preference whose title may wrap onto any number of lines instead of one. The three
 * constructors pass straight to Preference, so it can be inflated from XML or built in code.
 * onBindView lets the base class bind the views first, then turns off single-line mode on the
 * title.
 */
package com.ixmetia.android.mydiary.util;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A preference that allows an arbitrary number of lines in the title. */
public class LongTitlePreference extends Preference {

	public LongTitlePreference(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public LongTitlePreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public LongTitlePreference(final Context context) {
		super(context);
	}

	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);

		final TextView titleView = (TextView)view.findViewById(android.R.id.title);
		// Layouts without the standard title id are left unchanged rather than failing.
		if (titleView != null) {
			titleView.setSingleLine(false);
		}
	}
}
