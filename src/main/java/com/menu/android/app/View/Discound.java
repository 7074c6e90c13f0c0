/*
 * Shows a one-column list of items on a screen whose title, passed in the launching Intent, also
 * picks the data to load. One fixed title loads the open store's offers through getItems, and two
 * others load items through getOrderBefore with different api modes. Each loader queues a Volley
 * request on the MySingleton queue, turns the JSON reply into Model_items appended to the shared
 * list field, then sets a new items_Adapter over that list. When offline, a non-cancelable dialog
 * offers a retry of the same loader. On an auth failure, stored login data is blanked and Login is
 * opened.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonArrayRequest;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Controller.items_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discound extends AppCompatActivity
{
    TextView string_home;
    RecyclerView recyclerView;
    items_Adapter adapter;
    Global global;
    LinearLayout linear_items_num;
    TextView items_num;
    String title;
    /**
     * Built once in onCreate and reused by every retry, so each branch only attaches a listener to
     * its try_again view.
     */
    Dialog no_connection;
    LinearLayout try_again;
    Typeface my_type,my_type_bold;
    /**
     * Created once in onCreate, and each successful response appends to it before a fresh adapter
     * is set over the same list.
     */
    List<Model_items> list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discound);
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        // Non-cancelable, so back or an outside tap cannot close it; only the try_again handler
        // dismisses it.
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        // Replaces the dialog window's default background with transparent, so only the layout's
        // own drawing is visible.
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // createFromAsset reads these files from the app's assets folder and throws a runtime
        // exception if a file is missing.
        my_type = Typeface.createFromAsset(getAssets(),"font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(),"font_bold.ttf");
        ImageView backImg = (ImageView)toolbar.findViewById(R.id.backImg);
        string_home = (TextView)toolbar.findViewById(R.id.txt);
        ImageView search = (ImageView)toolbar.findViewById(R.id.search);
        ImageView card = (ImageView)toolbar.findViewById(R.id.cart);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Discound.this,cart.class);
                startActivity(i);
            }
        });
        // The search button is not used on this screen, so it is removed from the toolbar layout.
        search.setVisibility(View.GONE);
        linear_items_num = (LinearLayout) toolbar.findViewById(R.id.linear_items_num);
        items_num = (TextView)toolbar.findViewById(R.id.items_num);
        // The action bar title is blanked so that the heading comes only from the toolbar's own
        // TextView, string_home.
        getSupportActionBar().setTitle("");
        // The extra must be present, since the branch below calls equals on it; it serves both as
        // the heading and as the selector for which list to load.
        title=getIntent().getStringExtra("title");
        string_home.setText(title);
        global = (Global) getApplicationContext();
        // The badge is shown only for a positive count, e.g. 3 cart items gives a visible badge
        // reading "3". At 0 it keeps the visibility set in the layout.
        if(global.getCart_items_num()>0)
        {
            linear_items_num.setVisibility(View.VISIBLE);
            items_num.setText(""+global.getCart_items_num());
        }
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.itemsRecy);
        // A span count of 1 puts one item per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(Discound.this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes need no full relayout.
        recyclerView.setHasFixedSize(true);
        list = new ArrayList<>();
        // Exact string matches pick the loader. A title matching none of the three sends no
        // request and leaves the list empty.
        if(title.equals("العروض"))
        {
            // Connectivity is checked before each request; the retry listener is only attached in
            // the offline case.
            if(global.connection())
                getItems();
            else
            {
                no_connection.show();
                try_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before checking again, so isShowing is false
                        // below and a still-missing connection shows the dialog again.
                        no_connection.dismiss();
                        if (global.connection())
                            getItems();
                        else {
                            if (!no_connection.isShowing()) {
                                no_connection.show();
                            }
                        }
                    }
                });
            }
        }
        else if(title.equals("طلبتها سابقا"))
        {
            if(global.connection())
                getOrderBefore("/api.php?mod=recent_orderItems");
            else
            {
                no_connection.show();
                try_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        no_connection.dismiss();
                        if (global.connection())
                            getOrderBefore("/api.php?mod=recent_orderItems");
                        else {
                            if (!no_connection.isShowing()) {
                                no_connection.show();
                            }
                        }
                    }
                });
            }
        }
        else if(title.equals("المفضلة"))
        {
            if(global.connection())
                getOrderBefore("/api.php?mod=user_fav");
            else
            {
                no_connection.show();
                try_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        no_connection.dismiss();
                        if (global.connection())
                            getOrderBefore("/api.php?mod=user_fav");
                        else {
                            if (!no_connection.isShowing()) {
                                no_connection.show();
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Appends query parameters with "&" because every caller's path already holds "?mod=...". E.g.
     * "/api.php?mod=user_fav" with userid 7 and open store 3 becomes base +
     * "/api.php?mod=user_fav&userid=7&storeid=3".
     */
    private void getOrderBefore(String url)
    {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(global.getBase_url()+url+"&userid="+global.getUserid()+"&storeid="+global.getOpen_store(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // optString returns "" for missing keys, so absent fields do not throw.
                // getJSONObject throws if an element is not an object; that is caught per element,
                // so later elements are still read.
                for (int i = 0; i < response.length(); i++)
                {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String itemid= jsonObject.optString("itemid");
                        String title= jsonObject.optString("title");
                        String photo= jsonObject.optString("photo");
                        String price= jsonObject.optString("price");
                        String saleprice= jsonObject.optString("saleprice");
                        String currency= jsonObject.optString("currency");
                        String description= jsonObject.optString("description");
                        String brand= jsonObject.optString("brand");
                        String tag= jsonObject.optString("tag");
                        String storename= jsonObject.optString("storename");
                        String storephoto= jsonObject.optString("storephoto");
                        String url= jsonObject.optString("url");
                        String storeid= jsonObject.optString("storeid");
                        String deliveryperiod= jsonObject.optString("deliveryperiod");
                        String availability= jsonObject.optString("availability");
                        String percentage= jsonObject.optString("percentage");
                        // The constructor takes ten strings in the order used by getItems. Here
                        // storeid fills the shop_id slot, percentage the discount slot, saleprice
                        // the after-discount price slot and photo the path slot, while the offer
                        // id, price id and size are blank.
                        list.add(new Model_items("", storeid, itemid, title, "", "", price, percentage, saleprice, photo));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
                    }
                }
                // The adapter is rebuilt only after the loop, over the whole list, so one
                // setAdapter call covers every row added so far.
                adapter = new items_Adapter(Discound.this,list);
                recyclerView.setAdapter(adapter);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // on an auth failure, clear the stored session and send the user back to login
                if (!(error instanceof AuthFailureError)) return;
                try
                {
                    // An auth failure ends the login on this device. The saved area, city, token
                    // and userid are blanked and the session is marked logged out.
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("AreaID", "");
                    editor.putString("AreaName", "");
                    editor.putString("CityID", "");
                    editor.putString("CityName", "");
                    editor.putString("token", "");
                    editor.putString("userid", "");
                    // The session flag is cleared through Session, separately from the preference
                    // keys. commit() then writes the keys synchronously.
                    Session session = new Session(getBaseContext());
                    session.setLoggedin(false);
                    editor.commit();
                } catch (Exception e) {
                }
                // Reached even if the block above threw. This activity is not finished, so it
                // stays on the back stack under Login.
                Intent i = new Intent(Discound.this,Login.class);
                startActivity(i);
            }
        });
        // With caching off, Volley never answers from a stored response, so each call goes to the
        // network.
        jsonArrayRequest.setShouldCache(false);
        // The request goes on the shared queue held by MySingleton; the listeners run on the main
        // thread, which is why they can touch views directly.
        MySingleton.getInstance(Discound.this).addToRequestQueue(jsonArrayRequest);
    }
    /**
     * Requests the offers path as a JSON array, reads each element's fields with optString, then
     * sets a new adapter over the shared list. The auth-failure handling matches the other
     * loaders.
     */
    public void Getitems()
    {
        // Unlike getItems, this URL uses global.getStore_id() rather than getOpen_store(), and the
        // request carries no custom headers.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(global.getBase_url()+"/shop/"+global.getStore_id()+"/offers", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++)
                {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String itemid= jsonObject.optString("itemid");
                        String title= jsonObject.optString("title");
                        String photo= jsonObject.optString("photo");
                        String price= jsonObject.optString("price");
                        String saleprice= jsonObject.optString("saleprice");
                        String currency= jsonObject.optString("currency");
                        String description= jsonObject.optString("description");
                        String brand= jsonObject.optString("brand");
                        String tag= jsonObject.optString("tag");
                        String storename= jsonObject.optString("storename");
                        String storephoto= jsonObject.optString("storephoto");
                        String url= jsonObject.optString("url");
                        String storeid= jsonObject.optString("storeid");
                        String deliveryperiod= jsonObject.optString("deliveryperiod");
                        String availability= jsonObject.optString("availability");
                        String percentage= jsonObject.optString("percentage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();

                    }
                }
                // The list passed here is the same shared field the other loaders fill.
                adapter = new items_Adapter(Discound.this,list);
                recyclerView.setAdapter(adapter);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // on an auth failure, clear the stored session and send the user back to login
                if (!(error instanceof AuthFailureError)) return;
                try
                {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("AreaID", "");
                    editor.putString("AreaName", "");
                    editor.putString("CityID", "");
                    editor.putString("CityName", "");
                    editor.putString("token", "");
                    editor.putString("userid", "");
                    Session session = new Session(getBaseContext());
                    session.setLoggedin(false);
                    editor.commit();
                } catch (Exception e) {
                }
                Intent i = new Intent(Discound.this,Login.class);
                startActivity(i);
            }});
        // Caching is turned off here too, so the request always reaches the server.
        jsonArrayRequest.setShouldCache(false);
        MySingleton.getInstance(Discound.this).addToRequestQueue(jsonArrayRequest);
    }
    public void getItems() {
        // GETs base + "/shop/" + open store id + "/offers", e.g. store 5 gives base +
        // "/shop/5/offers". The reply is read as a plain string and parsed by hand below.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, global.getBase_url() + "/shop/" + global.getOpen_store() + "/offers", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // keep only the JSON object part of the response body
                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    // Only an exact "Success" status is handled. Any other value leaves the list
                    // and adapter unchanged without a message.
                    if (jsonObject.optString("Status").equals("Success")) {
                        JSONArray data = jsonObject.getJSONArray("Data");
                        String shop_offer_id;
                        String shop_id;
                        String product_id;
                        String product_name;
                        String price_id;
                        String product_size;
                        String product_price;
                        String discount;
                        String product_price_after;
                        String path;
                        // Each Data entry maps its ten fields straight into the constructor in
                        // declaration order.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject1 = data.getJSONObject(i);
                            shop_offer_id = (jsonObject1.optString("shop_offer_id"));
                            shop_id = (jsonObject1.optString("shop_id"));
                            product_id = (jsonObject1.optString("product_id"));
                            product_name = (jsonObject1.optString("product_name"));
                            price_id=(jsonObject1.optString("price_id"));
                            product_size =(jsonObject1.optString("product_size"));
                            product_price =(jsonObject1.optString("product_price"));
                            discount=(jsonObject1.optString("discount"));
                            product_price_after= (jsonObject1.optString("product_price_after"));
                            path= (jsonObject1.optString("path"));
                            Model_items model_items=new Model_items(shop_offer_id,shop_id,product_id,product_name,price_id,product_size,product_price,discount,product_price_after,path);
                            list.add(model_items);
                        }
                        adapter = new items_Adapter(Discound.this, list);
                        recyclerView.setAdapter(adapter);
                    }
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // on an auth failure, clear the stored session and send the user back to login
                if (!(error instanceof AuthFailureError)) return;
                try {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("AreaID", "");
                    editor.putString("AreaName", "");
                    editor.putString("CityID", "");
                    editor.putString("CityName", "");
                    editor.putString("token", "");
                    editor.putString("userid", "");
                    Session session = new Session(getBaseContext());
                    session.setLoggedin(false);
                    editor.commit();
                } catch (Exception e) {
                }
                Intent i = new Intent(Discound.this, Login.class);
                startActivity(i);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept-Language", "1");
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer  " + global.getToken());
                params.put("mobile_version", "" + Build.VERSION.SDK_INT);
                PackageInfo pInfo = null;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // If the package lookup fails, the app_version header is left out and the
                    // other headers are still sent.
                    params.put("app_version", "" + pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // This loader keys the singleton with the application context, while the two other loaders
        // pass the activity.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
