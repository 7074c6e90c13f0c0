// Stand-in for the VolleyPlus library (com.android.volley.error.AuthFailureError). VolleyPlus is
// not served by the package registries, and Google's com.android.volley:volley has the same class
// names with other signatures, so the members the app uses are written here.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * Declared by Request.getHeaders, getParams and getBody, which the app overrides.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }

    /** The server refused the request's credentials (401 or 403). */
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
