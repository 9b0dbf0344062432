/*
 * Shows when the last successful sync happened and a two-part explanation of synchronization.
 * onCreate inflates the layout first and only then calls showSyncInfo, because showSyncInfo looks
 * up its text views by id.
 */
package com.ixmetia.android.mydiary.controller;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixmetia.android.common.DateFormats;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.util.AppSettings;

import java.util.Calendar;

public class SettingsSyncDetailsActivity extends BaseActivity {
	
	private void showSyncInfo() {
		TextView tvLastSync = (TextView)findViewById(R.id.tvLastSync);
		TextView tvSyncInfo = (TextView)findViewById(R.id.tvSyncInfo);
		
    	Calendar c = AppSettings.getLastSuccessSync();
    	// A null calendar means no successful sync has been recorded, so a bracketed placeholder
    	// is shown in place of a formatted date.
    	String lastSync = c != null ? DateFormats.formatDateTime(c) : ("<" + getString(R.string.date_unknown) + ">");
		
		// The date text is HTML-escaped before it goes into markup, so the angle brackets around
		// the placeholder are shown literally and not parsed as a tag.
		tvLastSync.setText(Html.fromHtml("<b>" + getString(R.string.last_sync_success) + ":</b><br>" + TextUtils.htmlEncode(lastSync)));
        // These info strings are not escaped, so any markup in them is rendered; the first is
        // formatted with the app name.
        tvSyncInfo.setText(Html.fromHtml(getString(R.string.google_drive_synchronization_info_1, getString(R.string.app_name))
        		+ "<br><br>"
        		+ getString(R.string.google_drive_synchronization_info_2)));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_synchronization_details);
		
		showSyncInfo();
		
	}

}
