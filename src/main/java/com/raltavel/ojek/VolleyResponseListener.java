/*
 * Callback pair that receives either a parsed JSON reply or an error message.
 */
package com.raltavel.ojek;

import org.json.JSONObject;

public interface VolleyResponseListener {
    void onResponse(JSONObject response);
    void onError(String message);
}
