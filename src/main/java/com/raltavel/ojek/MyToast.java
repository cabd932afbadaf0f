/*
 * Static helpers that show a message as a short Toast on the given context; the two methods behave
 * identically.
 */
package com.raltavel.ojek;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
    public static void toastIconSuccess(Context activity, String pesan){
        Toast.makeText(activity, pesan, Toast.LENGTH_SHORT).show();
    }
    public static void toastIconInfo(Context activity, String pesan){
        Toast.makeText(activity, pesan, Toast.LENGTH_SHORT).show();
    }
}
