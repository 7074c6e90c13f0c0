/*
 * Shows the signed-in user's saved delivery addresses in a single-column list, and lets the user
 * add a new address or go on to payment. onCreate wires the views and registers the adapter,
 * RecyclerView and address list with the application-wide Global object. If Global reports a
 * connection, it starts both Getaddress and GetData; otherwise a non-cancelable dialog offers a
 * retry. Both requests go through the shared Volley queue and hide the progress view, and an auth
 * failure on either clears stored credentials and opens Login. onRestart reloads addresses from
 * Global's stored references unless Global's radio id is 100, and payment only proceeds once
 * Global holds a non-empty address name.
 */
package com.menu.android.app.View;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Controller.Address_Adapter;
import com.menu.android.app.Controller.city_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_address;
import com.menu.android.app.Model.Model_area;
import com.menu.android.app.Model.Model_city;
import com.menu.android.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared between onCreate, the request callbacks and onRestart; list, adapter and
 * recyclerView are also handed to Global, and onRestart reads them back from there.
 */
public class Address extends AppCompatActivity {
    RecyclerView recyclerView;
    List<Model_address> list;
    Address_Adapter adapter;
    AVLoadingIndicatorView progress;
    TextView string_home, add_Add;
    ArrayList<String> CitiesURL = new ArrayList<>();
    ArrayList<String> CitiesName = new ArrayList<>();
    ArrayList<String> CitiesID = new ArrayList<>();
    List<Model_city> list_city;
    city_Adapter adapter_city;
    Global global;
    LinearLayout no_add, pay_lin;
    Button continuePayment;
    Dialog no_connection;
    LinearLayout try_again;
    String pay = "true";
    FrameLayout frame;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        // connection Dialog
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        // The dialog is built once here and reused by the retry handler, which dismisses it and
        // may show it again.
        no_connection.setContentView(R.layout.connection_dialog);
        // Not cancelable, so the back key can't close it; the only way out is the try-again view.
        no_connection.setCancelable(false);

        // button
        continuePayment = (Button) findViewById(R.id.button);
        // try_again
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);

        // Transparent window background, so only the layout's own content is drawn.
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This local pay hides the field of the same name; equals is called on the extra directly,
        // so every caller must supply the "pay" extra.
        final String pay = getIntent().getStringExtra("pay");

        progress = (AVLoadingIndicatorView) findViewById(R.id.progress);

        add_Add = (TextView) findViewById(R.id.add_Add);
        frame = (FrameLayout) findViewById(R.id.frame_add);

        pay_lin = (LinearLayout) findViewById(R.id.pay_lin);

        // Only the exact value "false" hides the payment bar; any other value leaves it visible.
        if (pay.equals("false")) {
            pay_lin.setVisibility(View.GONE);
        }
        no_add = (LinearLayout) findViewById(R.id.no_add);
        // This local frame is the toolbar's frame view, while the frame field, assigned above from
        // frame_add, is the one Getaddress shows and hides.
        FrameLayout frame = (FrameLayout) toolbar.findViewById(R.id.frame);
        // Tapping add_Add or the toolbar frame, or calling the Add_Address method, runs the same
        // three-way location check before opening the add screen.
        add_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );

                // The branch is taken only when neither fine nor coarse location is granted; the
                // permission request is shown and Add_Address is started right after, without
                // waiting for the user's answer.
                if ( ActivityCompat.checkSelfPermission(Address.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Address.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                    ActivityCompat.requestPermissions(Address.this, new String[]{ android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    Intent i = new Intent(Address.this, Add_Address.class);
                    startActivity(i);

                }
                else  if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                    // With permission granted but GPS off, SDK levels above KitKat (API 19) send
                    // the user to the system location settings instead of the add screen; on
                    // KitKat or lower the add screen opens anyway.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){

                        final Intent gpsOptionsIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                    }
                    else {
                        Intent i = new Intent(Address.this, Add_Address.class);
                        startActivity(i);
                    }
                }
                else {
                    Intent i = new Intent(Address.this, Add_Address.class);
                    startActivity(i);
                }

            }
        });
        // Same flow as the add_Add listener, attached to the toolbar's frame view.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );

                if ( ActivityCompat.checkSelfPermission(Address.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Address.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                    ActivityCompat.requestPermissions(Address.this, new String[]{ android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    Intent i = new Intent(Address.this, Add_Address.class);
                    startActivity(i);

                }
                else  if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){

                        final Intent gpsOptionsIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                    }
                    else {
                        Intent i = new Intent(Address.this, Add_Address.class);
                        startActivity(i);
                    }
                }
                else {
                    Intent i = new Intent(Address.this, Add_Address.class);
                    startActivity(i);
                }

            }
        });
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        string_home = (TextView) findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("عناويني");

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.address);

        // A grid with a span of 1, so addresses are laid out as a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip
        // relayout of itself on updates.
        recyclerView.setHasFixedSize(true);
        list = new ArrayList<>();
        list_city = new ArrayList<>();

        // The cast requires the application class to be Global; any other application class makes
        // it throw ClassCastException.
        global = (Global) getApplicationContext();

        adapter = new Address_Adapter(this, list);

        // Registered so that onRestart can later read the adapter, view and list back from Global.
        global.setAdapter_address(adapter);
        global.setRecyclerView_address(recyclerView);
        global.setList_address(list);
        // With the name reset to empty, payment refuses to continue until something sets a new
        // address name in Global.
        global.setAddressName("");
        // With a connection, both requests start at once, so their responses can arrive in either
        // order.
        if (global.connection()) {
            Getaddress();

            GetData();
        } else {
            no_connection.show();
            // The retry listener is attached only on the offline path.
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    no_connection.dismiss();

                    // A retry only reloads addresses; GetData is not called again, so the city and
                    // area lists stay empty after a retry.
                    if (global.connection()) {
                        Getaddress();

                    } else {
                        // The dialog was just dismissed, so this check finds it hidden and shows
                        // it again.
                        if (!no_connection.isShowing())
                            no_connection.show();
                    }

                }
            });

        }
    }

    /**
     * Loads cities and their districts into list_city and global's area list.
     */
    public void GetData() {
        // Only the shared area list is emptied. list_city is a fresh list created in onCreate.
        global.getListArea().clear(); // 1

        // areas
        global.getListArea().clear(); // 2


        // GET to the base URL plus "/city_district", sending only an Accept-Language header,
        // unlike Getaddress, which also sends the bearer token.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                global.getBase_url() + "/city_district",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject jsonObject;
                        try {
                            // Progress is hidden before parsing, so it disappears whether or not
                            // the body parses.
                            progress.setVisibility(View.GONE);
                            // keep only the JSON object part of the response body
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            // For example, `ok{"a":1}\n` becomes `{"a":1}`; a body with no braces
                            // makes indexOf return -1, the substring throws
                            // StringIndexOutOfBoundsException, and the catch treats it like a
                            // parse error.
                            jsonObject = new JSONObject(response);

                            // optString gives an empty string when Status is absent, so any status
                            // other than exactly Success skips all updates without an error.
                            if (jsonObject.optString("Status").equals("Success")) {
                                progress.setVisibility(View.GONE);
                                JSONArray Data = jsonObject.getJSONArray("Data");

                                // Each city adds one Model_city and one Model_area per district; a
                                // city with 2 districts adds 1 city and 2 areas.
                                for (int i = 0; i < Data.length(); i++) {
                                    JSONObject city = Data.getJSONObject(i);

                                    String id = city.optString("id"); // city_id
                                    String name = city.optString("name");
                                    list_city.add(new Model_city(id, name));

                                    // area
                                    JSONArray districts = city.getJSONArray("districts");
                                    // getJSONArray just above throws JSONException when a city
                                    // lacks districts, which ends parsing midway; cities and areas
                                    // added before that stay in the lists.
                                    for (int k = 0; k < districts.length(); k++) {
                                        JSONObject district = districts.getJSONObject(k);

                                        String district_id = district.optString("id");
                                        String district_name = district.optString("name");

                                        // The first argument is the parent city's id, which ties
                                        // each area back to its city.
                                        global.getListArea().add(new Model_area(id, district_id, district_name));
                                    }

                                }

                                adapter_city = new city_Adapter(Address.this, list_city);
                                // global gets the same list_city object, not a copy.
                                global.setListCity(list_city);

                                adapter.notifyDataSetChanged();
                                recyclerView.setAdapter(adapter);
                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            progress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // An auth failure clears the stored city, area,
                // token and user id, marks the session logged out and opens Login. Failures while
                // clearing are swallowed so the Login step still runs.
                if (!(error instanceof AuthFailureError)) { progress.setVisibility(View.GONE); return; }
                try {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("AreaID", "");
                    editor.putString("AreaName", "");
                    editor.putString("CityID", "");
                    editor.putString("CityName", "");
                    editor.putString("token", "");
                    editor.putString("userid", "");
                    new Session(getBaseContext()).setLoggedin(false);
                    // commit writes synchronously, so the cleared values are stored before Login
                    // starts.
                    editor.commit();
                } catch (Exception e) {

                }
                progress.setVisibility(View.GONE);
                // Login is started without finishing this activity, so this screen stays on the
                // back stack.
                Intent i = new Intent(Address.this, Login.class);
                startActivity(i);
            }
        }) {
            /*
            Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept-Language", "1");
                return params;
            }
        };

        // Caching is off, so every call fetches a fresh response instead of a cached one.
        stringRequest.setShouldCache(false);
        // The listeners run later, after GetData has already returned.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the user's saved addresses with the bearer token, appends each to list, then shows
     * either the empty-state view or the list frame. It never clears list itself: onCreate starts
     * with an empty list, and onRestart clears it before calling.
     */
    public void Getaddress() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                global.getBase_url() + "/address",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            progress.setVisibility(View.GONE);
                            // keep only the JSON object part of the response body
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            jsonObject = new JSONObject(response);

                            if (jsonObject.optString("Status").equals("Success")) {
                                progress.setVisibility(View.GONE);
                                JSONArray Data = jsonObject.getJSONArray("Data");

                                // Every field is read with optString, so a missing key becomes an
                                // empty string rather than an error.
                                for (int i = 0; i < Data.length(); i++) {
                                    JSONObject jsonObject1 = Data.getJSONObject(i);

                                    String address_id = jsonObject1.optString("address_id");
                                    String address_title = jsonObject1.optString("address_title");
                                    String address_name = jsonObject1.optString("address_name");
                                    String build_name = jsonObject1.optString("build_name");
                                    String floor = jsonObject1.optString("floor");
                                    String flat = jsonObject1.optString("flat");
                                    String addition_info = jsonObject1.optString("addition_info");
                                    String addition_note = jsonObject1.optString("addition_note");
                                    String city_id = jsonObject1.optString("city_id");
                                    String district_id = jsonObject1.optString("district_id");

                                    list.add(new Model_address(address_id, address_title, address_name,
                                            build_name, floor, flat, addition_info,
                                            addition_note, city_id, district_id));

                                }
                                // With 0 addresses, no_add is shown and the frame_add container is
                                // hidden; with 1 or more, it is the reverse.
                                if (list.size() == 0) {
                                    no_add.setVisibility(View.VISIBLE);
                                    frame.setVisibility(View.GONE);
                                } else {
                                    no_add.setVisibility(View.GONE);
                                    frame.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                                // Setting the adapter again binds the view to whatever adapter the
                                // field now holds, including one that onRestart took from Global.
                                recyclerView.setAdapter(adapter);
                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            progress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same auth-failure handling as in GetData; any other error only hides the
                // progress view.
                if (!(error instanceof AuthFailureError)) { progress.setVisibility(View.GONE); return; }
                try {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("AreaID", "");
                    editor.putString("AreaName", "");
                    editor.putString("CityID", "");
                    editor.putString("CityName", "");
                    editor.putString("token", "");
                    editor.putString("userid", "");
                    new Session(getBaseContext()).setLoggedin(false);
                    editor.commit();
                } catch (Exception e) {

                }
                progress.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
            }
        }) {
            /*
            Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept-Language", "1");
                params.put("Accept", "application/json");
                // The value is "Bearer" followed by two spaces and the token exactly as Global
                // returns it.
                params.put("Authorization", "Bearer  " + global.getToken());
                // mobile_version carries the device API level as text, such as "28".
                params.put("mobile_version", "" + Build.VERSION.SDK_INT);
                try {
                    // app_version comes from the installed package; if the lookup fails, the
                    // header is left out and the request is still sent.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    params.put("app_version", "" + pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Click handler taking a View that runs the same permission and GPS checks as the two
     * listeners in onCreate before opening Add_Address or the location settings.
     */
    public void Add_Address(View view) {


        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );

        if ( ActivityCompat.checkSelfPermission(Address.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Address.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(Address.this, new String[]{ android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            Intent i = new Intent(Address.this, Add_Address.class);
            startActivity(i);

        }
        else  if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){

                final Intent gpsOptionsIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(gpsOptionsIntent);
            }
            else {
                Intent i = new Intent(Address.this, Add_Address.class);
                startActivity(i);
            }
        }
        else {
            Intent i = new Intent(Address.this, Add_Address.class);
            startActivity(i);
        }
    }

    /**
     * Runs when this activity comes back after being stopped, for example after a screen started
     * from here returns.
     */
    protected void onRestart() {
        // A radio id of exactly 100 skips the reload, resets the id to 0 and re-enables the
        // continue button; any other value clears the list and fetches addresses again.
        if (global.getRadioId() != 100) {
            // The current list is cleared before the fields are replaced with Global's references,
            // and then Getaddress appends into whatever list Global returned.
            list.clear();

            adapter = global.getAdapter_address();
            recyclerView = global.getRecyclerView_address();
            list = global.getList_address();
            Getaddress();
        } else {
            global.setRadioId(0);
            continuePayment.setEnabled(true);
        }

        // super.onRestart is called last, after any reload has been queued.
        super.onRestart();
    }

    public void payment(View view) {
        // The only check is a non-empty address name in Global, and onCreate resets it to empty,
        // so a selection must have set it after that.
        if (global.getAddressName().length() > 0) {
            Intent i = new Intent(this, ChoosePayment.class);
            startActivity(i);
        } else {
            // Shows a long toast and stays on this screen instead of navigating.
            Toast.makeText(getApplicationContext(),"برجاء اختيار عنوان لتكمله الطلب", Toast.LENGTH_LONG).show();
        }
    }
}
