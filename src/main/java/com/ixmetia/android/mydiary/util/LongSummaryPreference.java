/*
 * A Preference that only lets its summary wrap onto at most ten lines. The three constructors pass
 * straight to Preference, so it can be inflated from XML or built in code. onBindView lets the
 * base class bind the title and summary first, then raises the line limit.
 */
package com.ixmetia.android.mydiary.util;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A preference that allows up to ten summary lines. */
public class LongSummaryPreference extends Preference {

	public LongSummaryPreference(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public LongSummaryPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public LongSummaryPreference(final Context context) {
		super(context);
	}

	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);

		final TextView summaryView = (TextView)view.findViewById(android.R.id.summary);
		// Layouts without the standard summary id are left unchanged rather than failing.
		if (summaryView != null) {
			summaryView.setMaxLines(10);
		}
	}
}
