/*
 * Shows the signed-in user's favorite items in a single-column RecyclerView, optionally filtered
 * by a store id from the launching intent. onCreate registers the RecyclerView and a new list with
 * Global, then calls GetFav if connected, or through the retry dialog otherwise. GetFav requests a
 * JSON array for Global's user id, rebuilds the list as Model_items and puts a new fav_Adapter
 * both on the view and in Global. onRestart takes the view, list and adapter back from Global and
 * fetches again.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonArrayRequest;
import com.menu.android.app.Controller.fav_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class favorite extends AppCompatActivity {
    Global global;
    List<Model_items> list;
    fav_Adapter adapter;
    RecyclerView recyclerView;
    Typeface my_type, my_type_bold;
    TextView string_home;
    /**
     * Query-string suffix appended after the user id; store 0 is the default.
     */
    String url = "&storeid=0";
    Intent data;
    Dialog no_connection;
    LinearLayout try_again;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        global = (Global)getApplicationContext();
        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        string_home = (TextView) findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("المفضلة");

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The intent is kept because GetFav reads store_id again for each item.
        data = getIntent();


        // With no extras at all, getExtras() returns null, the lookup throws, and the catch falls
        // back to "&storeid=0", which is also kept when the extras hold no store id.
        try {
            if (data.getExtras().getString("store_id") != null) {
                url = "&storeid="+data.getExtras().getString("store_id");
            }
        } catch (Exception e) {
            url = "&storeid=0";
        }

        recyclerView = findViewById(R.id.fav);
        // A GridLayoutManager with a span count of 1 lays items out as a single column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The RecyclerView and list are stored in Global, and onRestart reads them back from
        // there.
        global.setRecyclerView_fav(recyclerView);
        list = new ArrayList<Model_items>();
        global.setList_fav(list);
        if (global.connection())
        {
            GetFav();
        }
        else
        {
            no_connection.show();
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection.dismiss();
                    if (global.connection()) {
                        GetFav();
                    } else {
                        if (!no_connection.isShowing()) {
                            no_connection.show();
                        }

                    }
                }
            });
        }


    }

    public void GetFav() {
        // Example: with a store_id extra of "7", the request goes to base URL +
        // "/api.php?mod=user_fav&userid=" + user id + "&storeid=7".
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(global.getBase_url()+"/api.php?mod=user_fav&userid="+global.getUserid()+url, new
                Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The list is cleared first so that repeated fetches, such as the one from
                        // onRestart, do not duplicate items.
                        list.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                // optString returns an empty string for a missing key and never
                                // throws. These reads do not change the list; only storeid is
                                // kept.
                                jsonObject.optString("itemid");
                                jsonObject.optString("title");
                                jsonObject.optString("photo");
                                jsonObject.optString("price");
                                jsonObject.optString("saleprice");
                                jsonObject.optString("currency");
                                jsonObject.optString("description");
                                jsonObject.optString("brand");
                                jsonObject.optString("tag");
                                jsonObject.optString("url");
                                jsonObject.optString("storename");
                                jsonObject.optString("storephoto");
                                String storeid = jsonObject.optString("storeid");
                                jsonObject.optString("deliveryperiod");
                                jsonObject.optString("percentage");
                                // The first, fifth and sixth constructor arguments are always
                                // empty strings; the rest are filled from the item's JSON in
                                // positional order.
                                list.add(new Model_items("", storeid, jsonObject.optString("itemid"), jsonObject.optString("title"), "", "",
                                        jsonObject.optString("price"), jsonObject.optString("percentage"), jsonObject.optString("saleprice"), jsonObject.optString("photo")));
                                // availability is read whether or not the store matches, including
                                // when the extras are missing, and its value is discarded.
                                try {
                                    if (data.getExtras().getString("store_id") != null && storeid.equals(data.getExtras().getString("store_id")))
                                    {
                                        jsonObject.optString("availability");
                                    }
                                }catch (Exception ex)
                                {
                                    jsonObject.optString("availability");
                                }


                            } catch (JSONException e) {
                                // Only getJSONObject(i) can throw here, when an array element is
                                // not an object. That item is skipped with a toast and the loop
                                // goes on.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();

                            }
                        }

                        // A new adapter is built for each response and shared through Global.
                        adapter = new fav_Adapter(getApplicationContext(), list);
                        global.setAdapter_fav(adapter);
                        recyclerView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same handling as the other screens: only AuthFailureError clears the stored
                // area, city, token and user id, ends the session and opens Login.
                if (!(error instanceof AuthFailureError)) return;
                try {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("AreaID", "");
                    editor.putString("AreaName", "");
                    editor.putString("CityID", "");
                    editor.putString("CityName", "");
                    editor.putString("token", "");
                    editor.putString("userid", "");
                    com.menu.android.app.Core.Session session = new com.menu.android.app.Core.Session (getBaseContext());
                    session.setLoggedin(false);
                    editor.commit();

                } catch (Exception ex) {
                }
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
            }
        });
        // Caching is disabled so each fetch goes to the server.
        jsonArrayRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(jsonArrayRequest);

    }

    @Override
    protected void onRestart() {
        // Reloads the view, list and adapter from Global before fetching, so GetFav clears and
        // refills the list instance stored there.
        adapter = global.getAdapter_fav();
        recyclerView = global.getRecyclerView_fav();
        list = global.getList_fav();
        GetFav();
        super.onRestart();
    }
}
