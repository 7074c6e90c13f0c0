// Stand-in for the VolleyPlus library (com.android.volley.NetworkResponse). VolleyPlus is not
// served by the package registries, and Google's com.android.volley:volley has the same class
// names with other signatures, so the members the app uses are written here.
package com.android.volley;

import java.util.Map;

/**
 * The server's answer: status code, raw body and headers (first value of each, names compared
 * without case).
 */
public class NetworkResponse {

    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
