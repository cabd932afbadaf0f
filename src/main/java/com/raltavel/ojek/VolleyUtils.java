/*
 * Sends HTTP requests through Volley and turns each reply into a JSONObject for a
 * VolleyResponseListener. Each of the three methods builds a StringRequest with headers from
 * MyConfig.getHttpHeaders, reports a Volley error or a body that fails to parse as a string
 * through onError, disables response caching, applies the same retry policy and adds the request
 * to the queue from MySingleton. They differ only in the HTTP method: makeStringRequest reads the
 * shared static method field, makeStringPostRequest always posts form parameters, and
 * makeStringGetRequest always uses GET with no parameters.
 */
package com.raltavel.ojek;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyUtils {
    public static int timeout = 5000;
    /**
     * Static and shared by every caller, so changing it alters the verb of all later
     * makeStringRequest calls until it is set again.
     */
    public static int method = Request.Method.POST;

    /**
     * parameters is a raw HashMap handed to Volley as Map<String, String>, so its keys and values
     * must be Strings or encoding the body fails with a ClassCastException; with method set to GET
     * no body is sent and the parameters are dropped.
     */
    public static void makeStringRequest(Context context, String mUrl, HashMap parameters, final VolleyResponseListener responseListener) {
        StringRequest stringRequest = new StringRequest(method, mUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not a JSON object, such as an HTML error page or a
                            // top-level array, throws here and goes to onError, so the listener
                            // gets one callback, never both.
                            JSONObject jObj = new JSONObject(response);
                            responseListener.onResponse(jObj);
                        } catch (JSONException e) {
                            responseListener.onError(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers connection failures and non-2xx status codes alike; the listener receives
                // only the error's string form, not its status code or body.
                responseListener.onError(error.toString());
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Called when Volley performs the request, so the headers reflect MyConfig's
                // values at send time rather than when the request was built.
                return MyConfig.getHttpHeaders(context);
            }

            /**
             * Supplies the form parameters of the request.
             * **/
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters;
            }
        };

        // No timeout, no retries
        RetryPolicy policy = new DefaultRetryPolicy(0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        //adding our stringRequest with the retry policy
        stringRequest.setRetryPolicy(policy);

        //adding the string request to request queue
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Same flow as makeStringRequest, but the verb is fixed to POST and the static method field is
     * ignored.
     */
    public static void makeStringPostRequest(Context context, String mUrl, HashMap parameters, final VolleyResponseListener responseListener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            responseListener.onResponse(jObj);
                        } catch (JSONException e) {
                            responseListener.onError(e.toString());
                        }
                    }
                }, error -> responseListener.onError(error.toString())) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return MyConfig.getHttpHeaders(context);
            }

            /**
             * Supplies the form parameters of the request.
             * **/
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters;
            }
        };

        // No timeout, no retries
        RetryPolicy policy = new DefaultRetryPolicy(0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        //adding our stringRequest with the retry policy
        stringRequest.setRetryPolicy(policy);

        //adding the string request to request queue
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Sends no form parameters; any query values must already be encoded in mUrl.
     */
    public static void makeStringGetRequest(Context context, String mUrl, final VolleyResponseListener responseListener) {

        // There is no getParams override, so nothing is sent in a body; the reply is parsed the
        // same way as in the POST variants.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, mUrl,
                response -> {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        responseListener.onResponse(jObj);
                    } catch (JSONException e) {
                        responseListener.onError(e.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                responseListener.onError(error.toString());
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return MyConfig.getHttpHeaders(context);
            }
        };

        // No timeout, no retries
        RetryPolicy policy = new DefaultRetryPolicy(0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        //adding our stringRequest with the retry policy
        stringRequest.setRetryPolicy(policy);

        //adding the string request to request queue
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

}
