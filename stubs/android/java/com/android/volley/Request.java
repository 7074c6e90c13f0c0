// Stand-in for the VolleyPlus library (com.android.volley.Request). VolleyPlus is not served by
// the package registries, and Google's com.android.volley:volley has the same class names with
// other signatures, so the members the app uses are written here.
package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request. RequestQueue sends it on a worker thread, reading the headers and body from
 * the overridable getters there, and hands the answer to deliverResponse or the error listener on
 * the main thread.
 */
public abstract class Request<T> {

    /** HTTP methods, with Volley's numbers. */
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    private static final String PARAMS_ENCODING = "UTF-8";

    private final int mMethod;

    private final String mUrl;

    private final Response.ErrorListener mErrorListener;

    private boolean mShouldCache = true;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Whether the HTTP layer may answer from its response cache (HttpURLConnection.setUseCaches). */
    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Form fields for a POST or PUT; null sends no body. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    /** The getParams fields url-encoded in UTF-8, or null when there are none. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        try {
            StringBuilder encoded = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), PARAMS_ENCODING));
                encoded.append('=');
                encoded.append(URLEncoder.encode(entry.getValue(), PARAMS_ENCODING));
            }
            return encoded.toString().getBytes(PARAMS_ENCODING);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + PARAMS_ENCODING, uee);
        }
    }

    /** Turns a 2xx answer into the listener's type; called on the worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Hands a parsed answer to the listener; called on the main thread. */
    protected abstract void deliverResponse(T response);

    void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
