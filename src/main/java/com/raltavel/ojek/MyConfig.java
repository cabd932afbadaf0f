package com.raltavel.ojek;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the backend is and what every request to it carries.
 */
public class MyConfig {
    /**
     * Base address of the backend, ending with "/". The system property "ojek.url" overrides the
     * default, which is the backend on this machine's loopback.
     */
    public static String url = System.getProperty("ojek.url", "http://127.0.0.1:8080/");

    /**
     * Sends the api token that login stored as a bearer token.
     */
    public static Map<String, String> getHttpHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + Session.getApiToken(context));
        return headers;
    }
}
