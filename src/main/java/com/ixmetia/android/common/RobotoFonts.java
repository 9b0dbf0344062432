/*
 * Loads three Roboto typefaces from the app's assets into static fields and hands them out through
 * getters that fall back to platform defaults. Until loadFonts runs, or when it fails, getRegular
 * returns Typeface.DEFAULT and the other two return Typeface.DEFAULT_BOLD.
 */
package com.ixmetia.android.common;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Class responsible for loading Roboto fonts from assets and to make them accessible throughout the whole application.
 */
public final class RobotoFonts {
    
    private static Typeface regular;
    private static Typeface bold;
    private static Typeface boldCondensed;
    
    /**
     * Load fonts from assets
     */
    public static void loadFonts(Context context) {
        try {
            regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            bold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            boldCondensed = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        } catch (Exception e) {
            Logger.logError("Error loading Roboto fonts: " + e.getMessage());
            // If any of the three loads throws, all fields are reset to null, so the getters
            // return only defaults rather than a mix of loaded and default fonts.
            regular = null;
            bold = null;
            boldCondensed = null;
        }
            
    }
    
    /**
     * @return requested font style
     */
    public static Typeface getRegular() {
        return regular != null ? regular : Typeface.DEFAULT;
    }
    
    public static Typeface getBold() {
        return bold != null ? bold : Typeface.DEFAULT_BOLD;
    } 
        
    public static Typeface getBoldCondensed() {
        return boldCondensed != null ? boldCondensed : Typeface.DEFAULT_BOLD;
    }
        

   
}
