/*
 * Lets the user pick the entry text size as a SeekBar level from 0 to 14, shown as a percentage
 * and as a live preview. Each level is 10 percent, with level 4 at 100 percent, so the range is 60
 * to 200 percent. onCreateDialog builds the controls and shows the stored percentage, moving the
 * bar calls showSize through onProgressChanged, and the OK listener saves the bar's level
 * converted back to a percentage.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.controller.SetFontSizeActivity;
import com.ixmetia.android.mydiary.util.AppSettings;

public class FontSizeDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

	MyDiaryApp app;

	private final int standardLevel = 4;
	private final int stepSize = 10; // percent
	private final int maxLevel = 14;

	private SeekBar sizeBar;
	private TextView percentView;
	private TextView previewView;

	/**
	 * Example: level 7 gives 100 + 3 * 10 = 130 percent.
	 */
	final int levelToPercent(int level) {
		return 100 + ((level - standardLevel) * stepSize);
	}

	/**
	 * Integer division truncates toward zero, so a percentage off the 10-point grid maps to a
	 * nearby level: 135 gives 3 + 4 = 7, and 95 gives 0 + 4 = 4.
	 */
	private int percentToLevel(int percent) {
		return ((percent - 100) / stepSize) + standardLevel;
	}

	/**
	 * Multiplying before dividing keeps integer precision: a 20 px base at 130 percent gives 2600
	 * / 100 = 26 px.
	 */
	private void showSize(int sizePercent) {
		// calculate size preview as a percentage of the standard size
		int pxSizePreview = getActivity().getResources().getDimensionPixelSize(
				R.dimen.view_entry_content_size)
				* sizePercent
				/ 100;

		// show the preview and percentages in dialog controls
		previewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSizePreview);
		// If the level changes, SeekBar calls onProgressChanged, which runs showSize again with
		// that level's exact percentage; the level is then unchanged, so the loop stops there.
		sizeBar.setProgress(percentToLevel(sizePercent)); // percentage to level
		percentView.setText(String.format("%d%%", sizePercent));
	}

	/**
	 * Reads the bar from the live dialog; FontSizeOkListener uses this.
	 */
	final SeekBar getSizeBar() {
		return (SeekBar) getDialog().findViewById(R.id.sbSize);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		app = (MyDiaryApp) activity.getApplication();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Get the layout inflater
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_set_font_size, null);

		sizeBar = (SeekBar) view.findViewById(R.id.sbSize);
		// Set before showSize, so the level it sets falls in the 0 to 14 range.
		sizeBar.setMax(maxLevel);

		sizeBar.setOnSeekBarChangeListener(this);

		percentView = (TextView) view.findViewById(R.id.tvPercent);
		previewView = (TextView) view.findViewById(R.id.tvPreview);

		// show the current size percentage in dialog controls
		this.showSize(AppSettings.getViewEntryFontSizePerc());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.font_size);
		builder.setView(view);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok, new FontSizeOkListener(
				this));

		AlertDialog dlg = builder.create();

		return dlg;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
        if (getActivity() instanceof SetFontSizeActivity) {
            getActivity().finish();
        } else {
            super.onDismiss(dialog);
        }
	}

	public static FontSizeDialog newInstance() {
		FontSizeDialog frag = new FontSizeDialog();
		return frag;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		this.showSize(levelToPercent(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

}
