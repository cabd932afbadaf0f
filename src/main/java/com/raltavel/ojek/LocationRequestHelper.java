package com.raltavel.ojek;

import android.content.Context;

/**
 * Keeps whether location updates have been requested, in the "lokasi" preferences.
 */
public class LocationRequestHelper {
    public static void setRequesting(Context context, boolean value) {
        context.getSharedPreferences("lokasi", Context.MODE_PRIVATE).edit().putBoolean("isRequesting", value).apply();
    }
}
