/*
 * Logs at error level; String.valueOf writes a null message as "null".
 */
package com.raltavel.ojek;

import android.util.Log;

public class MyLog {
    public static void e(String tag, String pesan) {
        Log.e(tag, String.valueOf(pesan));
    }
}
