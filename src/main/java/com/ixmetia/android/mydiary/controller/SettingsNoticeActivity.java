/*
 * Shows a static notice screen: once the layout is inflated, its text view is filled with the
 * contents of the raw notice resource, read through LocaleStrings.
 */
package com.ixmetia.android.mydiary.controller;

import android.os.Bundle;
import android.widget.TextView;

import com.ixmetia.android.common.LocaleStrings;
import com.ixmetia.android.mydiary.R;

public class SettingsNoticeActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notice);
        TextView text = (TextView) findViewById(R.id.tvText);
        text.setText(LocaleStrings.readRawResource(this, R.raw.notice));
    }

}
