package com.ixmetia.android.common;

import android.content.Context;
import android.content.pm.PackageManager;

/*
 * Utility class for testing the availability of different applications.
 */
public class AppInstalls {
    
    /*
     * Check if the package of the given name is installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException when no package has this exact name, so
        // reaching the next line means it is installed. Flag 0 asks for no extra package details.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {}
        return false;
    }
    
    /*
     * Check if the Android Facebook application is installed.
     */
    public static boolean isFacebookInstalled(Context context) {
        // Each of these checks only for the exact package name given, so a differently named build
        // of the same app counts as absent.
        return isPackageInstalled(context, "com.facebook.katana");
    }
    
    /*
     * Check if the Android GooglePlus application is installed.
     */    
    public static boolean isGooglePlusInstalled(Context context) {
        return isPackageInstalled(context, "com.google.android.apps.plus");
    }
    
    /*
     * Check if the Android Twitter application is installed.
     */    
    public static boolean isTwitterInstalled(Context context) {
        return isPackageInstalled(context, "com.twitter.android");
    }
    
}
