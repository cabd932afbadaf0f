/*
 * Gives access to the app's three private SharedPreferences files, "login", "order" and "fcm",
 * with a reader, an editor and a clear helper for each. get, set and getSharedPreferences also
 * store the login file in the static prefs field. set and the clear helpers commit synchronously
 * before they return.
 */
package com.raltavel.ojek;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {
    static SharedPreferences prefs;
    public static SharedPreferences get(Context context){
        // Opens the same file as login(); the only difference is the assignment to the static
        // prefs field.
        prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        return prefs;
    }
    public static SharedPreferences login(Context context){
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor loginEditor(Context context){
        return login(context).edit();
    }

    public static SharedPreferences order(Context context){
        return context.getSharedPreferences("order", Context.MODE_PRIVATE);
    }
    public static SharedPreferences.Editor orderEditor(Context context){
        return order(context).edit();
    }

    /**
     * The returned editor has already been committed, so further puts on it need another commit.
     */
    public static SharedPreferences.Editor set(Context context, String key, String value){
        prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
        return editor;
    }
    public static String getApiToken(Context context){
        // Returns null when no apiToken has been saved or after the login file has been cleared.
        return get(context).getString("apiToken", null);
    }
    public static SharedPreferences.Editor getSharedPreferences(Context context){
        prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        return prefs.edit();
    }
    /**
     * Has the same effect as clearLogin: every key in the login file, apiToken included, is
     * removed.
     */
    public static void removeAll(Context context){
        SharedPreferences preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    /**
     * Empties the order file that OrderSession.save fills, including kurir-only keys left over
     * from earlier orders.
     */
    public static void clearOrder(Context context){
        SharedPreferences.Editor orderEditor = orderEditor(context);
        orderEditor.clear();
        orderEditor.commit();
    }
    public static void clearLogin(Context context){
        SharedPreferences.Editor loginEditor = loginEditor(context);
        loginEditor.clear();
        loginEditor.commit();
    }
    public static SharedPreferences fcm(Context context){
        return context.getSharedPreferences("fcm", Context.MODE_PRIVATE);
    }
    public static SharedPreferences.Editor fcmEditor(Context context){
        return fcm(context).edit();
    }
    public static void fcmClear(Context context){
        SharedPreferences.Editor fcmEditor = fcmEditor(context);
        fcmEditor.clear();
        fcmEditor.commit();
    }
}
