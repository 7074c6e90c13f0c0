// Stand-in for the VolleyPlus library (com.android.volley.request.JsonArrayRequest). VolleyPlus is
// not served by the package registries, and Google's com.android.volley:volley has the same class
// names with other signatures, so the members the app uses are written here.
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;

/**
 * A GET whose answer is the UTF-8 response body parsed as a JSON array; a body that is not one
 * goes to the error listener.
 */
public class JsonArrayRequest extends Request<JSONArray> {

    private final Response.Listener<JSONArray> mListener;

    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener,
                            Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new JSONArray(new String(response.data, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
