/*
 * Shows the user's saved addresses in a one-column list and lets them start adding a new one. On
 * creation it builds an adapter over an empty list and registers the adapter, list and
 * RecyclerView in the application-wide Global object. When a connection is available it then
 * queues an address request and a city request; otherwise it shows a retry dialog that cannot be
 * cancelled. Address responses fill the shared list and refresh the adapter, while city names, IDs
 * and URLs are handed to Global. When the user comes back to this screen, the list is read back
 * from Global, emptied and reloaded.
 */
package com.menu.android.app.View;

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
import com.menu.android.app.Controller.Address_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_address;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class show_address extends AppCompatActivity {
    RecyclerView recyclerView;
    List<Model_address> list;
    Global global;
    Address_Adapter adapter;
    Dialog no_connection;
    TextView string_home;
    LinearLayout try_again;
    /**
     * These are three parallel lists filled by getCities in response order. Index i of CitiesID
     * and CitiesURL belongs to the same city, but CitiesName later gets an extra entry at 0. For
     * example, the first city received sits at CitiesName[1] but at CitiesID[0] and CitiesURL[0].
     */
    ArrayList<String>CitiesURL=new ArrayList<>();
    ArrayList<String> CitiesName=new ArrayList<>();
    ArrayList<String> CitiesID=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_address);
        // Built once here and reused by onRestart. Because it cannot be cancelled, the try-again
        // button is the only control on it that this class wires up.
        no_connection=new Dialog(this,android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again=(LinearLayout)no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backImg=(ImageView)toolbar.findViewById(R.id.backImg);
        string_home=(TextView)findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("عناويني");
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView=(RecyclerView)findViewById(R.id.address);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        list=new ArrayList<>();
        global=(Global)getApplicationContext();
        // The adapter wraps this same list object, so rows appear by adding to list and then
        // notifying the adapter.
        adapter=new Address_Adapter(show_address.this,list);
        // Registering the adapter, view and list in Global is what lets onRestart read them back
        // later.
        global.setAdapter_address(adapter);
        global.setRecyclerView_address(recyclerView);
        global.setList_address(list);
        if (global.connection())
        {
            Getaddress();
            getCities();
        }
        else {
            no_connection.show();
            // Each tap dismisses the dialog and rechecks connectivity. When online, it issues the
            // same two requests as the online path above; otherwise it shows the dialog again.
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection.dismiss();
                    if (global.connection())
                    {
                        Getaddress();
                        getCities();
                    }
                    else if (!no_connection.isShowing())
                    {
                        no_connection.show();
                    }
                }
            });
        }
    }

    private void getCities()
    {
        // This request sends no extra headers, unlike Getaddress, and expects a bare JSON array.
        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(global.getBase_url()+"/api.php?mod=cities", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i=0;i<response.length();i++)
                {
                    try {
                        JSONObject jsonObject=response.getJSONObject(i);
                        // optString gives an empty string for a missing key, so a city lacking a
                        // field is still added to all three lists and their indexes stay aligned.
                        String cityid=jsonObject.optString("cityid");
                        String cityname=jsonObject.optString("cityname");
                        String url=jsonObject.optString("url");
                        CitiesName.add(cityname);CitiesID.add(cityid);CitiesURL.add(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(show_address.this,e.toString(),Toast.LENGTH_LONG).show();
                    }
                }
                // Inserted only after the loop as a leading label. With two cities returned,
                // CitiesName ends with three entries while CitiesID and CitiesURL keep two.
                CitiesName.add(0,"المدينة");
                global.setCityname(CitiesName);
                global.setCityID(CitiesID);
                global.setCityurl(CitiesURL);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An auth failure clears the stored area, city, token
                // and user ID and marks the session logged out. Login then opens even if clearing
                // throws, because that exception is swallowed.
                if (!(error instanceof AuthFailureError)) return;
                try {
                    SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("AreaID","");
                    editor.putString("AreaName","");
                    editor.putString("CityID","");
                    editor.putString("CityName","");
                    editor.putString("token","");
                    editor.putString("userid","");
                    Session session = new Session(getBaseContext());
                    session.setLoggedin(false);
                    editor.commit();
                }catch (Exception e)
                {

                }
                Intent i=new Intent(getApplicationContext(),Login.class);
                startActivity(i);
            }
        });
        // Caching is off, so every call goes to the server rather than reusing an earlier
        // response.
        jsonArrayRequest.setShouldCache(false);
        MySingleton.getInstance(show_address.this).addToRequestQueue(jsonArrayRequest);
    }
    public void Getaddress()
    {


        // This sends a GET with the headers built in getHeaders below. The listener changes the
        // list only when Status is Success.
        StringRequest stringRequest=new StringRequest(Request.Method.GET, global.getBase_url() + "/address"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // keep only the outermost JSON object of the response body
                    JSONObject jsonObject=new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}")+1));
                    String Status=jsonObject.optString("Status");
                    // A missing Status field reads as an empty string here, so the response is
                    // ignored and the list stays as it was.
                    if (Status.equals("Success"))
                    {
                        JSONArray Data=jsonObject.getJSONArray("Data");
                        for (int i=0;i<Data.length();i++)
                        {
                            JSONObject info=Data.getJSONObject(i);
                            String address_id=info.optString("address_id");
                            String address_title=info.optString("address_title");
                            String address_name=info.optString("address_name");
                            String build_name=info.optString("build_name");
                            String floor=info.optString("floor");
                            String flat=info.optString("flat");
                            String addition_info=info.optString("addition_info");
                            String addition_note=info.optString("addition_note");
                            String city_id=info.optString("city_id");
                            String district_id=info.optString("district_id");

                            // Rows are appended to whatever the list already holds; onRestart
                            // clears it before calling this again.
                            list.add(new Model_address(address_id,address_title,address_name,build_name,floor,flat,addition_info,addition_note,city_id,district_id));
                        }
                        adapter.notifyDataSetChanged();
                        // The same adapter is attached again after each successful load.
                        recyclerView.setAdapter(adapter);
                    }

                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This error path matches the one in getCities. An auth failure on either request
                // alone is enough to log the user out.
                if (!(error instanceof AuthFailureError)) return;
                try {
                    SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("AreaID","");
                    editor.putString("AreaName","");
                    editor.putString("CityID","");
                    editor.putString("CityName","");
                    editor.putString("token","");
                    editor.putString("userid","");
                    Session session = new Session(getBaseContext());
                    session.setLoggedin(false);
                    editor.commit();
                }catch (Exception e)
                {

                }
                Intent i=new Intent(getApplicationContext(),Login.class);
                startActivity(i);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params =new HashMap<String,String>();
                params.put("Accept-Language", "1");
                params.put("Accept", "application/json");
                params.put("Authorization","Bearer  "+global.getToken());
                // Build.VERSION.SDK_INT is the device's API level, sent as text, for example "19".
                params.put("mobile_version", "" + Build.VERSION.SDK_INT);
                // If the package lookup fails, only app_version is left out; the other headers are
                // still returned.
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    params.put("app_version", ""+pInfo.versionName);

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
     * Takes a View so it can serve as a click handler. Three outcomes are possible: with no
     * location permission, it asks for fine location and opens Add_Address at once without waiting
     * for the answer. With permission but GPS off, it opens the form or the location settings
     * depending on the SDK level. Otherwise it opens the form.
     */
    public void Add_Address(View view)
    {

        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // This branch runs only when neither fine nor coarse location is granted; either one alone
        // skips it.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},1);
            Intent i=new Intent(this,Add_Address.class);
            startActivity(i);

        }
        else if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            // KITKAT is API 19, so from API 20 on the user is sent to location settings instead of
            // the form. On API 19 and below the form opens with GPS still off.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
                Intent gpsOptionsIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(gpsOptionsIntent);
            }else {
                Intent i=new Intent(this,Add_Address.class);
                startActivity(i);
            }
        }
        else {
            Intent i=new Intent(this,Add_Address.class);
            startActivity(i);

        }
    }
    @Override
    protected void onRestart() {
        // Reads back the objects registered in onCreate, or whatever Global holds for them now, so
        // clearing and reloading act on the list the adapter displays.
        adapter=global.getAdapter_address();
        recyclerView=global.getRecyclerView_address();
        list=global.getList_address();
        if (global.connection())
        {
            // Only addresses are reloaded here, not cities. The list held in Global is emptied
            // first, so the reload replaces it.
            list.clear();
            Getaddress();
        }
        else {
            no_connection.show();
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection.dismiss();
                    // Unlike the retry in onCreate, this one does not clear the list before
                    // calling Getaddress.
                    if (global.connection())
                    {
                        Getaddress();
                    }
                    else if (!no_connection.isShowing())
                    {
                        no_connection.show();
                    }
                }
            });
        }
        // The requests above are only queued, so their responses arrive after super.onRestart has
        // returned.
        super.onRestart();
    }

}
