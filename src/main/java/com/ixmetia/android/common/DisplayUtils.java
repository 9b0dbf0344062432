package com.ixmetia.android.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/*
 * Screen size queries.
 */
public class DisplayUtils {

    /*
     * Height of the activity's display in pixels.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

}
