/*
 * Shows one shop's profile screen from the shop ID and title passed in the launching Intent.
 * onCreate wires the views, a no-connection dialog and the map fragment, then GetData fetches the
 * shop profile with Volley. Its listener fills the header images, name, rating, payment rows,
 * prices, work-day list, reviews and map marker, and also stores the delivery price and shop name
 * on Global. markShop asks the fragment for the map again, so a reply that arrives before
 * onMapReady still gets its marker. GsetData fills the same views from another endpoint and JSON
 * layout, and an auth failure on either request clears saved session preferences and opens Login.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.menu.android.app.Controller.Work_days_Adapter;
import com.menu.android.app.Controller.reviews_Adapter;
import com.menu.android.app.Controller.shipping_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_Work_days;
import com.menu.android.app.Model.Model_reviews;
import com.menu.android.app.Model.Model_shipping;
import com.menu.android.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in onCreate hands the map to onMapReady.
 */
public class info extends AppCompatActivity implements OnMapReadyCallback {
    ImageView back, super_photo;
    RecyclerView rates, recyclerView_stores;
    LinearLayout creditlin, cashlin, cash, credit;
    LinearLayout search_linear;
    /**
     * Created empty in onCreate and only appended to, so a second load on the same activity adds
     * its rows after the earlier ones.
     */
    List<Model_reviews> list;
    List<Model_shipping> list_shipping;
    List<Model_Work_days> list_stores;
    /**
     * n shows the rating count in parentheses, del the delivery price and min the minimum order
     * price, each set from the profile reply.
     */
    TextView notes, name, Address, time_delivery, del, min, n;
    RatingBar ratingBar;
    TextView string_home;
    Typeface my_type;
    Typeface my_type_bold;
    Global global;
    String ID;
    Dialog no_connection;
    LinearLayout try_again, map_linear, del_linear;
    View del_line;
    ArrayList<String> method = new ArrayList<>();

    reviews_Adapter adapter;
    shipping_Adapter adapter_shipping;
    Work_days_Adapter adapter_stores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_test);
        // The dialog is built once and reused by the retry path; setCancelable(false) stops back
        // or outside taps from closing it, so only try_again dismisses it.
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        // A transparent window background leaves only the dialog layout's own drawing visible.
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        ImageView cart = (ImageView) toolbar.findViewById(R.id.cart);
        final TextView txt = (TextView) toolbar.findViewById(R.id.txt);

        del_line = (View) findViewById(R.id.del_line);
        min = (TextView) findViewById(R.id.min);
        del = (TextView) findViewById(R.id.del);
        n = (TextView) findViewById(R.id.n);
        del_linear = (LinearLayout) findViewById(R.id.del_linear);
        // This screen hides both the cart icon and the search bar (below) that the shared toolbar
        // layout carries.
        cart.setVisibility(View.GONE);
        search_linear = (LinearLayout) toolbar.findViewById(R.id.search_linear);
        Intent intent = getIntent();
        // The title extra goes into the toolbar text, which the scroll listener below shows only
        // once the header has collapsed.
        txt.setText(intent.getStringExtra("title"));
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // Show the coloured toolbar and title once the header has scrolled far enough
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int intColorCode = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the header is fully open and negative as it scrolls
                // away, so negating it gives the scrolled pixels; for example an offset of -300
                // gives 300, which is above 255 and selects the coloured branch.
                intColorCode = -verticalOffset;
                if (intColorCode > 255) {
                    toolbar.setBackgroundResource(R.color.pur);
                    txt.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                    txt.setVisibility(View.GONE);
                }
                // Both branches end here with the background's alpha set to 255; with the
                // transparent colour that still draws nothing, so the branch alone decides what
                // shows.
                intColorCode = 255;
                toolbar.getBackground().setAlpha(intColorCode);
                toolbar.setAlpha(intColorCode);
            }
        });
        // The application object is cast to Global, which supplies the base URL and connection
        // check and keeps the shop name and delivery cost for this session.
        global = (Global) getApplicationContext();

        search_linear.setVisibility(View.GONE);


        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ratingBar = (RatingBar) findViewById(R.id.rating);
        super_photo = (ImageView) findViewById(R.id.photo);
        back = (ImageView) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        map_linear = (LinearLayout) findViewById(R.id.map_linear);
        notes = (TextView) findViewById(R.id.notes);
        creditlin = (LinearLayout) findViewById(R.id.creditlin);
        cashlin = (LinearLayout) findViewById(R.id.cashlin);
        Address = (TextView) findViewById(R.id.Address);
        time_delivery = (TextView) findViewById(R.id.time_delivery);

        // The layout must contain a SupportMapFragment with id map; the same lookup is repeated in
        // markShop.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // ID is kept in a field because the try_again listener reads it later for the retry.
        ID = intent.getStringExtra("ID");
        recyclerView_stores = (RecyclerView) findViewById(R.id.work_time);
        // A span count of 1 makes the grid a single-column list; the rates list below is set up
        // the same way.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView_stores.setLayoutManager(mLayoutManager);
        recyclerView_stores.setHasFixedSize(true);

        rates = (RecyclerView) findViewById(R.id.rates);
        RecyclerView.LayoutManager LayoutManager = new GridLayoutManager(this, 1);
        rates.setLayoutManager(LayoutManager);
        rates.setHasFixedSize(true);

        list = new ArrayList<>();
        list_shipping = new ArrayList<>();
        list_stores = new ArrayList<>();
        credit = (LinearLayout) findViewById(R.id.credit);
        cash = (LinearLayout) findViewById(R.id.cash);

        // The retry listener is attached only in the offline branch. Each tap dismisses the
        // dialog, loads if a connection is now present, and otherwise shows the dialog again since
        // it was just hidden.
        if (global.connection()) {
            GetData(ID);
        } else {
            no_connection.show();
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection.dismiss();
                    if (global.connection()) {
                        GetData(ID);

                    } else {
                        if (no_connection.isShowing() == false) {
                            no_connection.show();

                        }
                    }
                }
            });
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The response handlers ask the fragment for the map again, so they need not wait for
        // this.
        mMap = googleMap;
    }

    private GoogleMap mMap;

    /**
     * Marks the shop and centres the camera on it. The reply may come before the map is ready;
     * getMapAsync hands the map over as soon as it is.
     */
    private void markShop(final LatLng shop_location, final String title, final float zoom) {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.addMarker(new MarkerOptions().position(shop_location).title(title));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(shop_location, zoom));
            }
        });
    }


    /**
     * Sends a GET to base_url + "/shop/" + ID + "/profile" with caching off. Volley runs the
     * listener on the main thread, so it can touch the views directly.
     */
    public void GetData(final String ID) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                global.getBase_url() + "/shop/" + ID + "/profile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON object holding a "Data" object; if either
                            // is missing, the catch below only prints the stack trace and no view
                            // is updated.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONObject Data = jsonObject.getJSONObject("Data");

                            // optString returns an empty string for a missing key, so absent text
                            // fields show as blank rather than failing.
                            String store_photo = Data.optString("profile_path");
                            String store_cover = Data.optString("caver_path");
                            String storename = Data.optString("shop_name");
                            String store_note = Data.optString("shop_desc");
                            String deliveryperiod = Data.optString("time_delivery");
                            String min_order_price = Data.optString("min_order_price");
                            String price_delivery = Data.optString("price_delivery");
                            // The delivery price is saved on Global before any view is set, so it
                            // is stored even if a later step in this block throws.
                            global.setDelivary_cost(price_delivery);

                            String shop_lat = Data.optString("shop_lat");
                            String rate_count = Data.optString("rate_count");
                            n.setText("(" + rate_count + ")");

                            String shop_lng = Data.optString("shop_lng");
                            Address.setText(storename);
                            // payment_method is required; without it the rest of the outer try is
                            // skipped, leaving the prices, map, images, rating and lists unset.
                            JSONArray payment_method = Data.getJSONArray("payment_method");


                            // Each method name is matched by substring against two fixed words, so
                            // one entry can reveal both rows. The rows are only ever made visible
                            // here, never hidden.
                            for (int i = 0; i < payment_method.length(); i++) {
                                JSONObject jsonObject1 = payment_method.getJSONObject(i);
                                String payment_method_name = jsonObject1.getString("payment_method_name");

                                if (payment_method_name.contains("نقدي")) {
                                    cashlin.setVisibility(View.VISIBLE);
                                }
                                if (payment_method_name.contains("فيزا")) {
                                    creditlin.setVisibility(View.VISIBLE);
                                }
                            }
                            String offer_desc = Data.optString("offer_desc");

                            // Both prices are shown as the raw strings with a currency word
                            // appended; an empty value shows the currency word alone.
                            del.setText(price_delivery + " ريال");
                            min.setText(min_order_price + " ريال");

                            // Both coordinates must be non-empty. For example, "24.7" and "46.7"
                            // become a LatLng that is marked at zoom 13, while an empty value on
                            // either side hides the whole map block.
                            if (shop_lat.length() > 0 && shop_lng.length() > 0) {
                                LatLng shop_location = new LatLng(Double.parseDouble(shop_lat), Double.parseDouble(shop_lng));
                                markShop(shop_location, storename, 13);
                            } else {
                                map_linear.setVisibility(View.GONE);
                            }

                            String review_count = Data.optString("rate_count");

                            String offers = Data.optString("offers");
                            // Each image URL is base_url + "/" + the relative path from the reply.
                            // fit() makes Picasso wait until the view has been measured, and the
                            // placeholder shows until the image loads.
                            Picasso.with(info.this).load(global.getBase_url() + "/" + store_cover).fit().centerCrop().placeholder(R.drawable.place_holder).into(back);
                            Picasso.with(info.this).load(global.getBase_url() + "/" + store_photo).placeholder(R.drawable.place_holder).fit().centerCrop().into(super_photo);
                            // rate_average is read as a number, for example "4.5"; a shop with no
                            // ratings (missing, empty or null) shows 0. setIsIndicator makes the
                            // bar display-only.
                            ratingBar.setRating((float) Data.optDouble("rate_average", 0));
                            ratingBar.setIsIndicator(true);
                            name.setText(storename);

                            // The shop name is read back from the TextView into Global; it holds
                            // the same text as storename.
                            global.setStoreName(name.getText().toString());
                            notes.setText(store_note);
                            time_delivery.setText(deliveryperiod);
                            // Errors here are swallowed, so the header already filled stays. If
                            // time_work fails, its adapter is never set and reviews are skipped.
                            // If reviews fail part-way, rows parsed so far sit in list with no
                            // adapter attached.
                            try {
                                JSONArray jsonArray = Data.getJSONArray("time_work");
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(x);
                                    String day_name = jsonObject1.getString("day_name");
                                    String time_from = jsonObject1.getString("time_from");
                                    String time_to = jsonObject1.getString("time_to");


                                    list_stores.add(new Model_Work_days(day_name, time_from, time_to));
                                }
                                adapter_stores = new Work_days_Adapter(info.this, list_stores);
                                recyclerView_stores.setAdapter(adapter_stores);

                                JSONArray reviews = Data.getJSONArray("reviews");
                                for (int x = 0; x < reviews.length(); x++) {
                                    JSONObject jsonObject1 = reviews.getJSONObject(x);
                                    String username = jsonObject1.getString("username");
                                    String rate = jsonObject1.getString("rate");
                                    String comment = jsonObject1.getString("comment");
                                    // created_at is an object whose "date" string carries a date
                                    // and a time separated by a space.
                                    JSONObject created_at = jsonObject1.getJSONObject("created_at");
                                    String date = created_at.getString("date");
                                    // Keep only the date part of "date time"
                                    String[] arrDate = date.split(" ");
                                    // A value shaped like "yyyy-MM-dd HH:mm:ss" keeps
                                    // "yyyy-MM-dd"; a value with no space is kept whole, because
                                    // split then returns a single element.
                                    list.add(new Model_reviews(username, rate, comment, arrDate[0]));
                                }

                                // A new adapter is created over the shared list and replaces any
                                // previous one on the rates view.
                                adapter = new reviews_Adapter(info.this, list);
                                rates.setAdapter(adapter);
                            } catch (Exception e) {

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // An auth failure clears the saved area, city, token and user id and marks the
                // session logged out. Those steps sit inside a try, so Login still opens if any of
                // them throws.
                if (!(error instanceof AuthFailureError)) return;
                try {
                    SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = shareP.edit();
                    editor.putString("AreaID", "");
                    editor.putString("AreaName", "");
                    editor.putString("CityID", "");
                    editor.putString("CityName", "");
                    editor.putString("token", "");
                    editor.putString("userid", "");
                    Session session = new Session(getBaseContext());
                    session.setLoggedin(false);
                    // commit writes synchronously, so the cleared values are on disk before Login
                    // starts; the Session flag is set through its own object just before.
                    editor.commit();
                } catch (Exception e) {
                }

                // Login is started without finishing this activity, so going back from Login
                // returns here.
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
            }
        });
        // With caching off, every call goes to the server instead of being answered from Volley's
        // cache.
        stringRequest.setShouldCache(false);

        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


    }

    /**
     * Loads the same screen from base_url + "/api.php?mod=store&storeid=" + ID with flat keys.
     * Unlike GetData, the "rating" object and the "worktime" and "shipping" arrays are read with
     * no inner try, so any missing one aborts everything after it.
     */
    public void GsetData(final String ID) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                global.getBase_url() + "/api.php?mod=store&storeid=" + ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String store_photo = jsonObject.optString("store_photo");

                            String store_cover = jsonObject.optString("store_cover");
                            String storename = jsonObject.optString("storename");
                            String store_note = jsonObject.optString("store_note");
                            String deliveryperiod = jsonObject.optString("deliveryperiod");
                            JSONObject rating = jsonObject.getJSONObject("rating");
                            String value = rating.optString("value");
                            String address = jsonObject.optString("address");

                            String Cash = jsonObject.optString("cashh");
                            String creditcard = jsonObject.optString("creditcard");
                            String lat = jsonObject.optString("lat");
                            String lng = jsonObject.optString("lng");

                            Picasso.with(info.this).load(global.getBase_url() + "/" + store_cover).fit().centerCrop().into(back);

                            if (lat.length() > 0 && lng.length() > 0) {
                                LatLng shop_location = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                                // The marker works as in GetData but at zoom 15 instead of 13.
                                markShop(shop_location, storename, 15);
                            } else {
                                map_linear.setVisibility(View.GONE);
                            }

                            // A "cashh" value of exactly "0" hides both payment rows; any other
                            // value, including an empty string, leaves them as they are.
                            if (Cash.equals("0")) {
                                cashlin.setVisibility(View.GONE);
                                creditlin.setVisibility(View.GONE);
                            }
                            if (creditcard.equals("0")) {
                            }

                            Picasso.with(info.this).load(global.getBase_url() + "/" + store_photo).fit().centerCrop().into(super_photo);
                            // value must parse as a float; for example "3.5" fills three and a
                            // half stars.
                            ratingBar.setRating(Float.parseFloat(value));
                            ratingBar.setIsIndicator(true);
                            name.setText(storename);
                            notes.setText(store_note);
                            time_delivery.setText(deliveryperiod);
                            JSONArray jsonArray = jsonObject.getJSONArray("worktime");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String day = jsonObject1.getString("day");
                                String from = jsonObject1.getString("from");
                                String to = jsonObject1.getString("to");

                                list_stores.add(new Model_Work_days(day, from, to));
                            }
                            adapter_stores = new Work_days_Adapter(info.this, list_stores);
                            recyclerView_stores.setAdapter(adapter_stores);
                            JSONArray shipping = jsonObject.getJSONArray("shipping");

                            // An empty shipping array hides the delivery row and its divider line;
                            // the loop below then adds nothing.
                            if (shipping.length() == 0) {
                                del_linear.setVisibility(View.GONE);
                                del_line.setVisibility(View.GONE);
                            }

                            for (int i = 0; i < shipping.length(); i++) {
                                JSONObject jsonObject1 = shipping.getJSONObject(i);
                                String id = jsonObject1.getString("id");
                                String district_id = jsonObject1.getString("district_id");
                                String districtname = jsonObject1.getString("districtname");
                                String cost = jsonObject1.getString("cost");

                                list_shipping.add(new Model_shipping(id, district_id, districtname, cost));
                            }

                            adapter_shipping = new shipping_Adapter(info.this, list_shipping);
                            // Shipping rows go into the rates RecyclerView, the same view GetData
                            // fills with reviews, so whichever reply is handled last decides what
                            // it shows.
                            rates.setAdapter(adapter_shipping);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only auth failures are handled, in the same way as GetData: saved area, city,
                // token and user id are cleared, the session is marked logged out and Login opens.
                // Other errors leave the screen as it is.
                if (!(error instanceof AuthFailureError)) return;
                try {
                    SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = shareP.edit();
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

                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
            }
        });
        stringRequest.setShouldCache(false);

        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


    }

    /**
     * A grid layout manager that reports right-to-left layout whatever the device locale, so spans
     * fill from the right. Its constructors pass straight through, and as an inner class each
     * instance needs an enclosing info.
     */
    public class RtlGridLayoutManager extends GridLayoutManager {
        public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public RtlGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        protected boolean isLayoutRTL() {
            return true;
        }
    }
}
