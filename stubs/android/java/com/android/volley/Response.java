// Stand-in for the VolleyPlus library (com.android.volley.Response). VolleyPlus is not served by
// the package registries, and Google's com.android.volley:volley has the same class names with
// other signatures, so the members the app uses are written here.
package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * A parsed result or the error that stopped the parsing, plus the app's callback interfaces.
 */
public class Response<T> {

    /** Called on the main thread with the parsed answer of a 2xx status. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Called on the main thread for an error status, a failed connection or a time-out. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;

    public final VolleyError error;

    private Response(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<T>(result, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
