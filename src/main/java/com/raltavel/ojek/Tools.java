/*
 * Colours the activity's status bar with the given colour resource. The
 * draws-system-bar-backgrounds flag is set first because the window ignores setStatusBarColor
 * without it.
 */
package com.raltavel.ojek;

import android.app.Activity;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class Tools {
    public static void setSystemBarColor(Activity activity, int colorRes) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
