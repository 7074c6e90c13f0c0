/*
 * Shows an HTML page supplied by the server. The caller passes an address in the URL intent extra;
 * onCreate sets up the toolbar and, when Global reports a connection, calls GetData. GetData
 * fetches that address with Volley and expects a JSON reply holding Status and a Data object. On
 * success, page_title goes into the toolbar text and page_body is rendered in the WebView.
 * Offline, a non-cancelable dialog blocks the screen until a retry passes, and an auth failure
 * clears the stored login details and opens Login.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class webViewActivity extends AppCompatActivity {
    TextView string_home;
    Global global;
    Typeface my_type_bold;
    /**
     * WebView that receives page_body as an HTML string.
     */
    WebView Data;
    Dialog no_connection;
    LinearLayout try_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        global= ((Global) getApplicationContext());

        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again =(LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The back icon is looked up inside the toolbar and simply closes the screen.
        ImageView backImg =(ImageView) toolbar.findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_type_bold = Typeface.createFromAsset(getAssets(),"font_bold.ttf");
        string_home=(TextView) findViewById(R.id.txt);
        // The action bar title is left empty, so only string_home shows the page title.
        getSupportActionBar().setTitle("");
        // Declared final because the retry listener below captures it.
        final String URL=getIntent().getStringExtra("URL");
        string_home.setTypeface(my_type_bold);
        Data=(WebView) findViewById(R.id.Data);
        // Offline, the dialog appears. Each try_again tap dismisses it and checks again, showing
        // it once more if still offline, so GetData runs only after a check passes.
        if (global.connection()){
            GetData(URL);
        }else{
            no_connection.show();
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection.dismiss();
                    if (global.connection()){
                        GetData(URL);
                    }else{
                        if (!no_connection.isShowing()) {
                            no_connection.show();
                        }
                    }
                }
            });
        }
    }
    /**
     * Sends an uncached GET to the given URL on the shared MySingleton queue. Replies arrive on
     * the main thread, so views are set directly.
     */
    public void GetData(String URL) {
        StringRequest stringRequest =
                new StringRequest(Request.Method.GET, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Keeps only the text from the first "{" to the last "}", so a
                                    // body like "x{\"Status\":\"Success\"}\n" parses as the inner
                                    // object. A response with no braces makes substring throw
                                    // StringIndexOutOfBoundsException, which the handler below
                                    // catches.
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    // Any other status, or none, leaves the page blank and the
                                    // title as the layout had it. A Success reply without
                                    // page_body or page_title throws JSONException before anything
                                    // is set, so again nothing shows.
                                    if (jsonObject.optString("Status").equals("Success")) {
                                        JSONObject data = jsonObject.getJSONObject("Data");
                                        String content = data.getString("page_body");
                                        String page_title = data.getString("page_title");
                                        string_home.setText(page_title);
                                        // The WebView renders the string directly as text/html in
                                        // UTF-8 instead of fetching a page; the base and history
                                        // URLs are left empty.
                                        Data.loadDataWithBaseURL( "" , content , "text/html" , "UTF-8" , "");
                                    }

                                } catch (JSONException | StringIndexOutOfBoundsException e) {

                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // An auth failure clears the stored area, city, token and user
                                // id, marks the session logged out and opens Login. Exceptions
                                // while clearing are ignored so Login still opens.
                                if (!(error instanceof AuthFailureError)) return;
                                // Reached only for AuthFailureError; network or server errors
                                // return above with no message and no retry.
                                try {
                                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = pref.edit();
                                    // Keys are set to blank strings, not removed, so later reads
                                    // get empty text rather than their own defaults.
                                    editor.putString("AreaID", "");
                                    editor.putString("AreaName", "");
                                    editor.putString("CityID", "");
                                    editor.putString("CityName", "");
                                    editor.putString("token", "");
                                    editor.putString("userid", "");
                                    Session session;
                                    session = new Session(getBaseContext());
                                    session.setLoggedin(false);
                                    // commit writes synchronously, so the cleared values are
                                    // stored before Login starts.
                                    editor.commit();

                                } catch (Exception e) {

                                }
                                Intent i = new Intent(getApplicationContext(), Login.class);
                                startActivity(i);
                            }
                        });
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
