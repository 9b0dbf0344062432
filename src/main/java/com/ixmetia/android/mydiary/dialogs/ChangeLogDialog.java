/*
 * Builds an HTML change log, newest release first, and shows it in an alert dialog whose title
 * comes from the fragment arguments. newInstance stores the title resource id. onCreateDialog
 * inflates the layout, fills its text view through fillChangeLog and attaches a key listener.
 * onDismiss finishes a ChangeLogActivity host and uses normal dismissal for any other host. Some
 * items appear only on API 15 and above, or only while ads are not removed, so the text differs
 * between devices and purchase states.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.controller.ChangeLogActivity;
import com.ixmetia.android.mydiary.inappbilling.AdsBilling;

/**
 * Change log information dialog.
 */
public class ChangeLogDialog extends DialogFragment {

	/**
	 * Concatenates markup with localized strings. Each release header is bold and big, and each
	 * item starts with a bullet entity and ends with two line breaks, so Html.fromHtml renders the
	 * items as spaced paragraphs.
	 */
	private void fillChangeLog(TextView tvContent) {
		String version = getString(R.string.version);
		String changeLog = "<b><big>" + version + " 1.3.5</big></b><br><br>";

		// The export item for this release needs API 15 or above. The more-apps item inside it
		// also needs AdsBilling to report that ads are not removed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			changeLog += "&#8226; " + getString(R.string.settings) + " > "
					+ getString(R.string.tools) + " > "
					+ getString(R.string.export_app_data_to_app, getString(R.string.my_diary_memoir)) + "<br><br>";
			if (!AdsBilling.isAdsRemoved()) {
				changeLog += "&#8226; " + getString(R.string.settings) + " > "
						+ getString(R.string.more_apps) + " ("
						+ getString(R.string.my_diary_memoir) + ")<br><br>";
			}
		}
		
		changeLog += "&#8226; " + getString(R.string.libraries_update) + " "
				+ getString(R.string.parentheses, getString(R.string.synchronization)) + "<br><br>";
		
		changeLog += "&#8226; " + getString(R.string.bug_fixes) + "<br><br>";

		changeLog += "<b><big>" + version + " 1.3.2</big></b><br><br>";
		
		changeLog += "&#8226; " + getString(R.string.settings) + " > "
				+ getString(R.string.general) + " > "
				+ getString(R.string.night_mode) + "<br><br>";

		changeLog += "<b><big>" + version + " 1.3.0</big></b><br><br>";
		
		changeLog += "&#8226; " + getString(R.string.reset_password) + "<br><br>";
		
		changeLog += "&#8226; " + getString(R.string.settings) + " > "
				+ getString(R.string.security) + " > "
				+ getString(R.string.security_email_address) + "<br>";
		
		changeLog += getString(R.string.security_email_address_info) + "<br><br>";
		
		changeLog += "&#8226; " + getString(R.string.settings) + " > "
				+ getString(R.string.synchronization) + " > "
				+ getString(R.string.password_protection) + "<br><br>";
		
		changeLog += "&#8226; " + getString(R.string.share_with_friends) + "<br><br>";
		
		changeLog += "&#8226; Support for Android 5.0 Lollipop<br><br>";
				
		changeLog += "<b><big>" + version + " 1.2.7</big></b><br><br>";

		changeLog += "&#8226; " + getString(R.string.settings) + " > "
				+ getString(R.string.tools);
		// The export line names its required Android release in the text itself because this item
		// is added on every API level.
		changeLog += "<br>" + getString(R.string.export_app_data_to_app, getString(R.string.my_notes_notepad)) + " (" + getString(R.string.require_android, "4.0.3") + ")";

		// The literal 15 is the same API level as ICE_CREAM_SANDWICH_MR1 above. The separating
		// break pair is added only in this branch, so the text ends without trailing breaks when
		// the item is left out.
		if (Build.VERSION.SDK_INT >= 15 && !AdsBilling.isAdsRemoved()) {
			changeLog += "<br><br>";
			changeLog += "&#8226; " + getString(R.string.settings) + " > "
					+ getString(R.string.more_apps) + " ("
					+ getString(R.string.my_notes_notepad)
					+ ")";
		}

		// Html.fromHtml renders the markup as styled text; &#8226; becomes a bullet.
		tvContent.setText(Html.fromHtml(changeLog));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getArguments must be non-null here, so the fragment has to be created through
		// newInstance; otherwise reading titleId fails.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.change_log, null);
		fillChangeLog((TextView) view.findViewById(R.id.tvContent));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getArguments().getInt("titleId"));
		builder.setView(view);
		// A null listener means OK only closes the dialog, and that closing reaches onDismiss
		// below.
		builder.setPositiveButton(android.R.string.ok, null);
		Dialog dialog = builder.create();
		dialog.setOnKeyListener(new ChangeLogKeyListener(this));
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A dedicated ChangeLogActivity host is finished instead of only removing the fragment, so
		// the user does not return to an empty activity.
		if (getActivity() instanceof ChangeLogActivity) {
			getActivity().finish();
		} else {
			super.onDismiss(dialog);
		}
	}

	public static ChangeLogDialog newInstance(int titleId) {
		ChangeLogDialog f = new ChangeLogDialog();

		Bundle args = new Bundle();
		args.putInt("titleId", titleId);
		f.setArguments(args);

		return f;
	}
}
