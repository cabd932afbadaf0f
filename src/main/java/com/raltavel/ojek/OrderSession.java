/*
 * Copies an order's JSON fields into the "order" SharedPreferences file, each under a key named
 * after its JSON key. The order, location, cost and customer fields are written for every order.
 * The recipient, goods, advance-payment and total fields are written only when order_jasa is
 * "kurir". All puts are committed together at the end.
 */
package com.raltavel.ojek;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSession {
    public static void save(Context context, JSONObject object) throws JSONException {
        SharedPreferences.Editor editor = Session.orderEditor(context);
        // getString throws JSONException for any missing key; the method then leaves before
        // commit, so nothing from this call is saved.
        editor.putString("order_id", object.getString("order_id"));
        editor.putString("order_no", object.getString("order_no"));
        editor.putString("order_jasa", object.getString("order_jasa"));
        editor.putString("order_jasa_teks", object.getString("order_jasa_teks"));
        editor.putString("order_status", object.getString("order_status"));
        editor.putString("lokasi_driver", String.valueOf(object.getString("lokasi_driver")));
        editor.putString("lokasi_jemput", String.valueOf(object.getString("lokasi_jemput")));
        editor.putString("lokasi_jemput_teks", String.valueOf(object.getString("lokasi_jemput_teks")));

        editor.putString("lokasi_tujuan_teks", String.valueOf(object.getString("lokasi_tujuan_teks")));
        editor.putString("lokasi_tujuan", String.valueOf(object.getString("lokasi_tujuan")));
        editor.putString("biaya", String.valueOf(object.getString("biaya")));
        editor.putString("biaya_teks", String.valueOf(object.getString("biaya_teks")));
        editor.putString("nama_customer", String.valueOf(object.getString("nama_customer")));
        editor.putString("hp_customer", String.valueOf(object.getString("hp_customer")));

        //bila kurir
        if(object.getString("order_jasa").equals("kurir")) {
            // Reached only for "kurir" orders; for other services these keys are left untouched,
            // so values from an earlier kurir save remain until Session.clearOrder runs.
            editor.putString("nama_penerima", String.valueOf(object.getString("nama_penerima")));
            editor.putString("nohp_penerima", String.valueOf(object.getString("nohp_penerima")));
            editor.putString("barang", String.valueOf(object.getString("barang")));
            editor.putString("talangan", String.valueOf(object.getString("talangan")));

            editor.putString("talangan_teks", String.valueOf(object.getString("talangan_teks")));
            editor.putString("talangan_dibayar", String.valueOf(object.getString("talangan_dibayar")));
            editor.putString("jasa_dibayar", String.valueOf(object.getString("jasa_dibayar")));
            editor.putString("patokan", String.valueOf(object.getString("patokan")));
            editor.putString("total", String.valueOf(object.getString("total")));
            editor.putString("total_teks", String.valueOf(object.getString("total_teks")));
        }
        // commit writes synchronously, and its success flag is ignored.
        editor.commit();
    }
}
