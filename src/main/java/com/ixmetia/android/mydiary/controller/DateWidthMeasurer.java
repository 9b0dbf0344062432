/*
 * Measures text with offscreen TextViews styled like a row's date and time, so that every row's
 * date column gets the same width. The widths are cached and -1 means "not measured yet";
 * setMonthsWithEntries clears only the month width. A month label wider than half the screen minus
 * padding is measured again in a condensed font, and the month is flagged in owner.boldMonths.
 * fitTitleText shrinks the title font once and reuses that size for every later title.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmetia.android.common.KeyboardHelper;
import com.ixmetia.android.common.RobotoFonts;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.util.EntryFormatter;

import java.util.Calendar;

class DateWidthMeasurer {
	private int maxMonthWidth;
	private int maxWeekdayWidth;
	/**
	 * Title font size in pixels chosen by the first fitTitleText call; -1 until then.
	 */
	private float cachedTextSize;
	private TextView monthView;
	private TextView longMonthView;
	private TextView weekdayView;
	/**
	 * Months to consider when measuring; null means all twelve.
	 */
	private boolean[] monthsWithEntries;
	private Context context;
	
	final EntryViewHelper owner;
	
	public DateWidthMeasurer(EntryViewHelper owner, Context context) {
		this.owner = owner;
				
		cachedTextSize = -1;
		maxMonthWidth = -1;
		maxWeekdayWidth = -1;
		this.context = context;
		
		monthView = new TextView(context);
		monthView.setTypeface(RobotoFonts.getBold());
		monthView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
				.getDimensionPixelSize(R.dimen.entry_list_item_date_size));
		monthView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		longMonthView = new TextView(context);
		longMonthView.setTypeface(RobotoFonts.getBoldCondensed());
		longMonthView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
				.getDimensionPixelSize(R.dimen.entry_list_item_date_size));
		longMonthView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		weekdayView = new TextView(context);
		weekdayView.setTypeface(RobotoFonts.getRegular());
		weekdayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
								.getDimensionPixelSize(R.dimen.entry_list_item_time_size));
		weekdayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Takes the widest "weekday, time" string over all seven weekdays, each at hour 22, and
	 * computes it only once.
	 */
	private int getMaxWeekdayWidth() {
		if(maxWeekdayWidth == -1) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 22);
			for(int i = 0; i < 7; i++) {
				calendar.set(Calendar.DAY_OF_WEEK, i + 1);
				String time = EntryFormatter.formatTime(context, calendar);
				String weekday = EntryFormatter.formatWeekday(context, calendar);
				
				weekdayView.setText(weekday + ", " + time);
				int width = KeyboardHelper.measureWidth(weekdayView);
				if(width > maxWeekdayWidth)
					maxWeekdayWidth = width;
			}
		}
		
		return maxWeekdayWidth;
	}
	
	private void measureMonthWidth(RowViewHolder view, Calendar calendar) {
		if(maxMonthWidth == -1) {
			// For example, a 720 px wide screen with paddings of 16, 8 and 8 px gives 360 - 32 =
			// 328 px.
			int maxWidth = context.getResources().getDisplayMetrics().widthPixels / 2 
							- context.getResources().getDimensionPixelSize(R.dimen.entry_list_item_padding)
							- context.getResources().getDimensionPixelSize(R.dimen.entry_list_item_date_padding_left)
							- context.getResources().getDimensionPixelSize(R.dimen.entry_list_item_date_content_space);
			Calendar calendar2 = Calendar.getInstance(); 
			calendar2.set(Calendar.DAY_OF_MONTH, 22);
			calendar2.set(Calendar.HOUR_OF_DAY, 22);
			for(int month = 0; month < 12; month++) {
				// Months without entries are skipped, so the column is only as wide as the months
				// actually shown need.
				if(monthsWithEntries != null && !monthsWithEntries[month])
					continue;
				
				calendar2.set(Calendar.MONTH, month);
				
				monthView.setText(EntryFormatter.formatLongDate(context, calendar2));
				int width = KeyboardHelper.measureWidth(monthView);
				if(width > maxWidth) {
					longMonthView.setText(EntryFormatter.formatLongDate(context, calendar2));
					width = KeyboardHelper.measureWidth(longMonthView);
					owner.boldMonths[month] = true;
				}
				
				if(width > maxMonthWidth)
					maxMonthWidth = width;
			}
			
			// The column also has to fit the weekday and time line, so the wider of the two widths
			// wins.
			if(getMaxWeekdayWidth() > maxMonthWidth) 
				maxMonthWidth = getMaxWeekdayWidth();
		}
		
		view.dateView.setWidth(maxMonthWidth);
	}

	public void fitTitleText(ListItemHolder view, String text) {
		if(cachedTextSize == -1) {
			view.titleView.setText("");
			// The container is measured with an empty title and a three-digit count, so the space
			// left for the title allows for the largest count.
			view.countView.setText("(999)");
			int titleWidth = context.getResources().getDisplayMetrics().widthPixels
								- KeyboardHelper.measureWidth(view.container);
			// reduce text size until the text plus "ww" fits
			view.titleView.setText(text + "ww");
			float size = view.titleView.getTextSize();
			int textWidth = KeyboardHelper.measureWidth(view.titleView);
			// For example, a 20 px font whose text is 300 px wide with 280 px free shrinks to
			// 19.5, then 19, and so on until it fits.
			while(textWidth > titleWidth) {
				size -= 0.5;
				view.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				textWidth = KeyboardHelper.measureWidth(view.titleView);
			}
			// The size comes from the first text only; later titles reuse it without being
			// measured.
			cachedTextSize = size;
		} else {
			view.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cachedTextSize);
		}
	}

	public void bindDate(RowViewHolder view, Calendar calendar) {
		measureMonthWidth(view, calendar);
	}

	public void setMonthsWithEntries(boolean[] monthsWithEntries) {
		this.monthsWithEntries = monthsWithEntries;
		// Only the month width is reset here; the cached weekday width still holds.
		maxMonthWidth = -1; // remeasure
	}

}
