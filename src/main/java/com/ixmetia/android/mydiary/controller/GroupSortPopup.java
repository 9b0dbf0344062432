/*
 * A modal list popup anchored to a view that shows GroupSortAdapter's rows. show() sizes it to the
 * widest row, scaled by a factor chosen from the default locale.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;

import java.util.Locale;

public class GroupSortPopup extends IcsListPopupWindow {
	private GroupSortAdapter adapter;
	private ViewGroup measureParent;
	private Context context;

	/**
	 * Measures each row with unconstrained specs and returns the largest measured width in pixels.
	 */
	private int measureContentWidth(GroupSortAdapter adapter) {
		final int count = adapter.getCount();
		final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int maxWidth = 0;
		View itemView = null;

		for (int i = 0; i < count; i++) {
			// Created lazily, only to serve as a parent for inflating rows while measuring.
			if (measureParent == null)
				measureParent = new FrameLayout(context);
			itemView = adapter.getView(i, itemView, measureParent);
			itemView.measure(widthMeasureSpec, heightMeasureSpec);
			maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
		}
		return maxWidth;
	}

	public GroupSortPopup(Context context, View anchorView) {
		super(context);

		this.context = context;

		adapter = new GroupSortAdapter(this, context);

		setAdapter(adapter);
		setAnchorView(anchorView);
		setModal(true);
	}

	@Override
	public void show() {
		// The measured width is widened by a factor chosen from the default locale's language or
		// country.
		double multiplier = 1.0;
		String lang = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		if (lang.equalsIgnoreCase("es") || lang.equalsIgnoreCase("ru"))
			multiplier = 1.1;
		else if (lang.equalsIgnoreCase("de") || lang.equalsIgnoreCase("fr")
				|| lang.equalsIgnoreCase("ja") || country.equalsIgnoreCase("pt"))
			multiplier = 1.2;
		else if (lang.equalsIgnoreCase("ko"))
			multiplier = 1.5;
		else
			multiplier = 1.3;

		// Example: a widest row of 200 px becomes 240 under German and 260 for an unlisted
		// language; the cast truncates.
		int contentWidth = (int) (measureContentWidth(adapter) * multiplier);
		setContentWidth(contentWidth);

		// The width must be set before super.show so the popup opens at that size.
		super.show();
	}

}
