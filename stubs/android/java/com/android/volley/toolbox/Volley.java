// Stand-in for the VolleyPlus library (com.android.volley.toolbox.Volley). VolleyPlus is not
// served by the package registries, and Google's com.android.volley:volley has the same class
// names with other signatures, so the members the app uses are written here.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Makes the request queue, as MySingleton asks the real library for it. The stand-in keeps no disk
 * cache, so the context is not needed.
 */
public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
