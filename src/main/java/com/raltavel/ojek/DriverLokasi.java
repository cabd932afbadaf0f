/*
 * Turns one position into a POST of the "lokasi" form field to driver/update/lokasi through
 * VolleyUtils; LocationUpdatesBroadcastReceiver builds the "lat,lng" text it receives.
 */
package com.raltavel.ojek;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends the driver's position ("lat,lng") to the backend.
 */
public class DriverLokasi {
    Context context;

    public DriverLokasi(Context context) {
        this.context = context;
    }

    public void update(String lokasi) {
        HashMap<String, String> params = new HashMap<>();
        params.put("lokasi", lokasi);
        // The answer and any error are only logged, so a failed update is neither reported to the
        // caller nor retried.
        VolleyUtils.makeStringPostRequest(context, MyConfig.url + "driver/update/lokasi", params, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                MyLog.e("lokasi", response.toString());
            }

            @Override
            public void onError(String message) {
                MyLog.e("lokasi", message);
            }
        });
    }
}
