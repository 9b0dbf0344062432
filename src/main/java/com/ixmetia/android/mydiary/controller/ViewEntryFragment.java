/*
 * One page of the entry viewer: it shows the title and text of the entry at a fixed position, read
 * from the host ViewEntryActivity. newInstance stores the position in the arguments. onAttach
 * keeps the host, onCreate reads the position, and onCreateView asks the host for that entry. It
 * then applies the user's font size, and night-mode colours when night mode is on.
 */
package com.ixmetia.android.mydiary.controller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.util.AppSettings;

public class ViewEntryFragment extends SherlockFragment {
	private int position;
	private ViewEntryActivity activity;

	static ViewEntryFragment newInstance(int p) {
		ViewEntryFragment f = new ViewEntryFragment();

		Bundle args = new Bundle();
		// Kept in the arguments Bundle so the position survives the fragment being recreated.
		args.putInt("Position", p);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needs arguments set by newInstance; a fragment created any other way has none, and
		// getArguments returns null.
		position = getArguments().getInt("Position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_view_entry, container,
				false);
		TextView titleView = (TextView) v.findViewById(R.id.tvTitle);
		TextView contentView = (TextView) v.findViewById(R.id.tvContent);

		// onAttach runs before onCreateView, so activity is already set here.
		DiaryEntry entry = activity.getEntryAt(position);

		// Title
		if (TextUtils.isEmpty(entry.getTitle()))
			titleView.setVisibility(View.GONE);
		else {
			// TextUtils.isEmpty treats null and "" alike, so an entry without a title hides the
			// title view.
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(entry.getTitle());
		}
		contentView.setText(entry.getText());

		// Text sizes
		AppSettings.applyEntryFontSize(activity, titleView, contentView);

		// Night mode
		if (AppSettings.isNightMode()) {
			// Colours change only in night mode; otherwise the layout's own colours are kept.
			v.setBackgroundColor(getResources().getColor(android.R.color.black));
			titleView.setTextColor(getResources().getColor(
					R.color.night_mode_text_color));
			contentView.setTextColor(getResources().getColor(
					R.color.night_mode_text_color));
		}

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast throws ClassCastException if the fragment is attached to any other activity.
		this.activity = (ViewEntryActivity) activity;
	}
}
