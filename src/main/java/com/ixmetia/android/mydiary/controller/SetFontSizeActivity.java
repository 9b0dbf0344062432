/*
 * Shows FontSizeDialog as its only content, creating it only on a first start, because after
 * recreation the fragment manager restores the dialog itself.
 */
package com.ixmetia.android.mydiary.controller;

import android.os.Bundle;

import com.ixmetia.android.mydiary.dialogs.FontSizeDialog;

public class SetFontSizeActivity extends BaseFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null)
        {
            FontSizeDialog d = new FontSizeDialog();
            d.show(getSupportFragmentManager(), "fontsize");
        }
    }
}
