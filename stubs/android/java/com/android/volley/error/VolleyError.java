// Stand-in for the VolleyPlus library (com.android.volley.error.VolleyError). VolleyPlus is not
// served by the package registries, and Google's com.android.volley:volley has the same class
// names with other signatures, so the members the app uses are written here.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * A failed request. networkResponse holds the server's answer for a non-2xx status and is null
 * when no answer came (connection failure, time-out, or a request that could not be built).
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
