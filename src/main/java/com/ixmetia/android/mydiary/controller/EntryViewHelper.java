/*
 * Binds entry rows and group headers for both list adapters, inflating a layout when no recycled
 * view is given and finding child views through holder objects looked up on the view tag. Each
 * entry row shows the date, weekday and time of the timestamp chosen in settings. Below that sits
 * a bold title line above a regular-font preview, and a foreground reflects the shared selected-id
 * set. The measurer receives the row holder and entry date, stores the months-with-entries flags
 * and fits group titles to a width hint.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmetia.android.common.RobotoFonts;
import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.util.AppSettings;
import com.ixmetia.android.mydiary.util.CustomTypefaceSpan;
import com.ixmetia.android.mydiary.util.EntryFormatter;

import java.util.Calendar;
import java.util.HashSet;

public class EntryViewHelper {
	private Context context;
	/**
	 * Stored as the reference the caller passes, so changes made through that reference show up on
	 * the next bind.
	 */
	private HashSet<Long> selectedIds;
	private LayoutInflater inflater;
	private DateWidthMeasurer dateWidthMeasurer;
	
	public EntryViewHelper(Context c, HashSet<Long> selectedIds) {
		this.context = c;
		this.selectedIds = selectedIds;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dateWidthMeasurer = new DateWidthMeasurer(this, context);
	}
	
	public void setMonthsWithEntries(boolean[] monthsWithEntries) {
		dateWidthMeasurer.setMonthsWithEntries(monthsWithEntries);
	}
	
	/**
	 * Indexed by Calendar.MONTH (0 to 11); a true value switches that month's row dates to the
	 * bold condensed face.
	 */
	boolean[] boldMonths = new boolean[12];
	
	/**
	 * Returns the holder found on the view's tag, or builds one by looking up the row's child
	 * views.
	 */
	private RowViewHolder entryHolder(View convertView) {
		RowViewHolder c = (RowViewHolder) convertView.getTag();
		if (c == null) {
			c = new RowViewHolder(this);
			c.content = (TextView) convertView.findViewById(R.id.tvContent);
			c.weekdayTimeView = (TextView) convertView.findViewById(R.id.tvDayTime);
			c.dateView = (TextView) convertView.findViewById(R.id.tvDate);
			c.selector = (FrameLayout) convertView.findViewById(R.id.flSelector);
			c.item = (FrameLayout) convertView.findViewById(R.id.flItem);
		}
		return c;
	}
	
	private ListItemHolder groupHolder(View convertView) {
		ListItemHolder c = (ListItemHolder) convertView.getTag();
		if (c == null) {
			c = new ListItemHolder(this);
			c.container = (LinearLayout) convertView.findViewById(R.id.llGroup);
			c.icon = (ImageView) convertView.findViewById(R.id.ivGroupIndicator);
			c.titleView = (TextView) convertView.findViewById(R.id.tvCaption);
			c.countView = (TextView) convertView.findViewById(R.id.tvCount);
			// Storing the holder on the view lets a recycled header skip the findViewById lookups
			// the next time.
			convertView.setTag(c);
		}
		return c;
	}
	
	/**
	 * With no selection, every row gets the normal list selector. Once any id is selected,
	 * selected rows show the pressed drawable and the others get no foreground.
	 */
	private void applySelection(RowViewHolder e, long entryId) {
		Resources res = context.getResources();
		
		if (selectedIds.size() > 0) {
			if (selectedIds.contains(entryId)) {
				e.selector.setForeground(res.getDrawable(R.drawable.entry_list_item_pressed));
			}
			else {
				e.selector.setForeground(null);
			}
		} else {
			e.selector.setForeground(res.getDrawable(R.drawable.entry_list_selector));
		}
	}
	
	public View getEntryView(View convertView, ViewGroup parent, DiaryEntry item, boolean isLastItem) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.entry_list_item, parent, false);
		}
		
		// Reads the same setting EntryGroupAdapter groups by, so the shown date matches the row's
		// section.
		Calendar entryDate = AppSettings.getSortBy() == EntryTimestamp.Created
			? item.getDate() 
			: item.getModified();
		
		String date = EntryFormatter.formatLongDate(context, entryDate);
		String time = EntryFormatter.formatTime(context, entryDate);
		String weekday = EntryFormatter.formatWeekday(context, entryDate);
		
		// A non-empty title gets a trailing newline so the preview starts on its own line. With no
		// title, the text is only the preview.
		CharSequence title1 = TextUtils.isEmpty(item.getTitle())
				? "" 
				: item.getTitle() + "\n";
		CharSequence content2 = item.getPreview();
		
		SpannableString text = new SpannableString(TextUtils.concat(title1, 
				                                                   content2));
		// Span offsets index the joined text. For example, title "Trip" gives title1 "Trip\n" of
		// length 5, so bold covers 0 to 5 and regular covers 5 to 5 plus the preview length.
		if (title1.length() > 0) {
			text.setSpan(new CustomTypefaceSpan(RobotoFonts.getBold()), 
						 0, 
						 title1.length(), 
						 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		text.setSpan(new CustomTypefaceSpan(RobotoFonts.getRegular()), 
				     title1.length(), 
				     title1.length() + content2.length(), 
				     Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		RowViewHolder holder = entryHolder(convertView);
		dateWidthMeasurer.bindDate(holder, entryDate);
		holder.dateView.setText(date);
		holder.weekdayTimeView.setText(weekday + ", " + time);
		holder.content.setText(text);
		
		if (boldMonths[entryDate.get(Calendar.MONTH)]) {
			holder.dateView.setTypeface(RobotoFonts.getBoldCondensed());
		}
		else {
			holder.dateView.setTypeface(RobotoFonts.getBold());
		}
		holder.weekdayTimeView.setTypeface(RobotoFonts.getRegular());
		
		if (isLastItem) { // extend padding of last item to fill empty space
			// The last row takes its top padding as its bottom padding. Other rows get zero bottom
			// padding, which must be set each time because a recycled view may come from a former
			// last row.
			holder.item.setPadding(holder.item.getPaddingLeft(), 
                                holder.item.getPaddingTop(), 
                                holder.item.getPaddingRight(), 
                                holder.item.getPaddingTop());
		} else {
			holder.item.setPadding(holder.item.getPaddingLeft(), 
                                holder.item.getPaddingTop(), 
                                holder.item.getPaddingRight(), 
                                0);
		}
		// Tagging the selector with the entry id lets code holding that view read back which entry
		// it shows.
		holder.selector.setTag(item.getId());
		
		applySelection(holder, item.getId());
		
		return convertView;
	}
	
	public View getGroupView(View convertView,
			ViewGroup parent,
			boolean isExpanded,
			String title,
			int size,
			String groupTitleSize) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.entry_list_group, parent, false);
		}
		
		ListItemHolder holder = groupHolder(convertView);
		holder.titleView.setTypeface(RobotoFonts.getRegular());
		holder.countView.setTypeface(RobotoFonts.getRegular());
		
		// An empty hint, as getGroupViewNoHint passes, leaves the title size untouched.
		if (!TextUtils.isEmpty(groupTitleSize)) {
			dateWidthMeasurer.fitTitleText(holder, groupTitleSize);
		}
		
		// Expanded groups show the close expander and collapsed groups the open one.
		holder.icon.setImageResource(isExpanded
			? R.drawable.expander_close_holo_light
			: R.drawable.expander_open_holo_light);
		holder.titleView.setText(title);
		// Shows the entry count in brackets, for example "(3)" for three entries.
		holder.countView.setText("(" + size + ")");
		
		return convertView;
	}
	
	public View getGroupViewNoHint(View convertView, ViewGroup parent, boolean isExpanded, String title, int size) {
		return getGroupView(convertView, parent, isExpanded, title, size, "");
	}
}
