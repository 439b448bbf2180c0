/*
 * Holds display metrics captured from the first activity passed to init. Later calls keep those
 * first values, and the double null check inside the lock lets only one thread store them. Dialogs
 * read displayMetrics.widthPixels, so init must run before any of them is shown.
 */
package com.syradex.yoyopower.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenMetrics {

    public static double scale = 1.0;

    public static DisplayMetrics displayMetrics = null;
    public static int densityDpi = 0;

    private static boolean initialized = true;
    private ScreenMetrics() {}

    public static void init(Activity activity){
        if (displayMetrics == null) {
            synchronized (ScreenMetrics.class) {
                if (displayMetrics == null) {
                    displayMetrics = activity.getResources().getDisplayMetrics();
                    densityDpi = displayMetrics.densityDpi;
                }
            }
        }
    }

}
