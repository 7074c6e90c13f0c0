/*
 * Activity that lets the user fill in an address form and send it to the server's /address
 * endpoint through Volley. onCreate builds a no-connection dialog, binds the fields, tries to
 * reverse-geocode the coordinates held in Global, and fills the city spinner and a
 * placeholder-only area spinner. Picking a city rebuilds the area list from Global's full area
 * list, filtered by that city's id. The selected_city and selected_area fields are shared by the
 * spinner listeners, the add button's check and the request parameters. Add_add posts the form,
 * closes the screen on success, shows server errors as toasts, and on an auth failure clears
 * stored login data and opens Login.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_area;
import com.menu.android.app.Model.Model_city;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Add_Address extends AppCompatActivity {
    TextView string_home;
    Global global;
    Spinner City, Area;
    EditText street, bulding_num, floor, house, mark, notes ;
    EditText address_type;
    LinearLayout location,add;
    String address;
    /**
     * Joins feature name, locality, admin area and country with commas when geocoding finds a
     * result; otherwise it stays null.
     */
    String GPS_Loc;
    Dialog no_connection ;
    LinearLayout try_again ;
    /**
     * "0000" is the id paired with the placeholder at index 0 of each spinner and means nothing is
     * chosen yet. The add button refuses to send while either field still holds it.
     */
    String selected_city = "0000";
    String selected_area = "0000";
    /**
     * AreaName and AreaID are parallel lists: entry i of one is the label for the id at entry i of
     * the other, and index 0 is always the placeholder.
     */
    ArrayList<String> AreaName = new ArrayList<>();
    ArrayList<String> AreaID = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__address);

        // Built once and shown only when the add button finds no connection. Because
        // setCancelable(false) is set, the back key does not dismiss it.
        no_connection = new Dialog(Add_Address.this ,android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout)no_connection.findViewById(R.id.try_again) ;
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        string_home = (TextView) findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("اضافة عنوان جديد");
        // The application object is cast to Global, which supplies the city and area lists,
        // coordinates, token and base URL used below.
        global = (Global) getApplicationContext();
        address_type = (EditText) findViewById(R.id.address_type);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        street = (EditText) findViewById(R.id.street);
        floor = (EditText) findViewById(R.id.floor);
        notes = (EditText) findViewById(R.id.notes);
        bulding_num = (EditText) findViewById(R.id.bulding_num);
        mark = (EditText) findViewById(R.id.mark);
        house = (EditText) findViewById(R.id.house);
        City = (Spinner) findViewById(R.id.City);
        Area = (Spinner) findViewById(R.id.Area);
        location = (LinearLayout) findViewById(R.id.location);
        add = (LinearLayout) findViewById(R.id.add);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Add_Address.this, Location.class);
                startActivity(i);
            }
        });

        // Coordinates are held in Global as strings and parsed with Float.parseFloat, and only one
        // result is requested. A parse failure, a null value or a geocoder error falls into the
        // empty catch and leaves GPS_Loc null.
        try {
            Geocoder geo = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<android.location.Address> addresses = geo.getFromLocation(Float.parseFloat(global.getLatitude()), Float.parseFloat(global.getLongitude()), 1);
            if (addresses.isEmpty()) {
            } else {
                if (addresses.size() > 0) {
                    GPS_Loc = addresses.get(0).getFeatureName() + ", " +
                            addresses.get(0).getLocality() + ", " +
                            addresses.get(0).getAdminArea() + ", " +
                            addresses.get(0).getCountryName();
                }
            }

        } catch (Exception e) {
        }
        global.getListCity();
        // Clearing before the refill keeps a repeated onCreate from appending the cities a second
        // time.
        global.getCityname().clear();
        global.getCityID().clear();
        for (int i = 0; i < global.getListCity().size(); i++) {
            global.getCityname().add(global.getListCity().get(i).getName());
            global.getCityID().add(global.getListCity().get(i).getCityid());
        }
        // The placeholder is inserted after the loop, which shifts every real city up by one, so
        // spinner position p matches getCityID().get(p). For example, with cities A and B the
        // lists become [placeholder, A, B] and ["0000", idA, idB], and position 2 yields idB.
        global.getCityname().add(0, "اختار المدينة");
        global.getCityID().add(0, "0000");
             // The area lists start with only the placeholder; real areas are added once a city is
             // picked.
             AreaName.add(0, "اختار الحى");
            AreaID.add(0, "0000");

        global.setAreaname(AreaName);
        global.setAreaId(AreaID);

        Area.setAdapter(new ArrayAdapter(Add_Address.this, R.layout.spinner_txt, global.getAreaname()));

        // Selects the first position whose id equals the area id held in Global and copies that id
        // into selected_area; break stops at the first match.
        for (int i = 0; i < global.getAreaname().size(); i++) {
            if (global.getAreaId().get(i).equals(global.getArea_id())) {
                Area.setSelection(i);
                selected_area = global.getArea_id();
                break;
            }
        }

        City.setAdapter(new ArrayAdapter(Add_Address.this, R.layout.spinner_txt, global.getCityname()));
        City.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and is ignored, so the earlier city and area
                // choices stay as they were.
                if (position > 0) {
                    // Clearing first keeps the previous city's areas, and the area chosen among
                    // them, out of the new list.
                    AreaName.clear() ;
                    AreaID.clear();
                    selected_area = "0000";
                    selected_city = global.getCityID().get(position);
                    String city_id = global.getCityID().get(position);
                    // Keeps only the areas whose city id matches, in the order they appear in
                    // Global's list.
                    for (int i = 0; i < global.getListArea().size(); i++) {
                        if (city_id.equals(global.getListArea().get(i).getCityID())) {
                            AreaName.add(global.getListArea().get(i).getName());
                            AreaID.add(global.getListArea().get(i).getId());
                        }
                    }
                    // The placeholder is re-added at index 0 after filtering, so area positions
                    // shift by one just as city positions do.
                    AreaName.add(0, "اختار الحى");
                    AreaID.add(0, "0000");
                    global.setAreaname(AreaName);
                    global.setAreaId(AreaID);

                    Area.setAdapter(new ArrayAdapter(Add_Address.this, R.layout.spinner_txt, global.getAreaname()));
                    // A new listener replaces the previous one each time a city is picked.
                    // Choosing the placeholder again leaves selected_area at the "0000" set above.
                    Area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position > 0) {
                                    selected_area = global.getAreaId().get(position);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                     }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (global.connection()) {
                    // Only the city and area are checked here; the text fields may be sent empty.
                    if (selected_area.equals("0000")||selected_city.equals("0000")) {
                        android.widget.Toast.makeText(getApplicationContext(), "برجاء اكمال كافه البيانات", android.widget.Toast.LENGTH_LONG).show();
                    } else {
                        // Disabling the button blocks a second submit until onResponse re-enables
                        // it.
                        v.setClickable(false);
                        Add_add(address_type.getText().toString(), "", v);
                    } } else {
                    no_connection.show();
                }
            }
        });

    }

    /**
     * Builds a form-encoded POST to the base URL plus "/address" and queues it. The text fields,
     * selected_city and selected_area are read when Volley asks for the parameters, not when this
     * method is called.
     */
    private void Add_add(final String address_type, final String address, final View v) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, global.getBase_url() + "/address",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Re-enabling the button first means it stays usable even when the
                            // parsing below throws.
                            v.setClickable(true);
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // getString throws if the key is missing, which sends control to the
                            // outer catch and shows the exception's message.
                            String Status = jsonObject.getString("Status");
                            String msg = jsonObject.getString("Message");
                            // The comparison is exact and case-sensitive, so any other status
                            // value is treated as a failure.
                            if (Status.equals("Success")) {
                                android.widget.Toast.makeText(getApplicationContext(), msg, android.widget.Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                try {
                                    // Each entry's errorMsg is shown in turn. If the array or an
                                    // entry's key is missing, the catch falls back to Message,
                                    // possibly after some error toasts have already appeared.
                                    JSONArray Errors = jsonObject.getJSONArray("Errors");
                                    for (int i = 0; i < Errors.length(); i++) {
                                        String errorMsg = Errors.getJSONObject(i).getString("errorMsg");
                                        android.widget.Toast.makeText(getApplicationContext(), errorMsg, android.widget.Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    android.widget.Toast.makeText(getApplicationContext(), jsonObject.getString("Message"), android.widget.Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (Exception e) {
                            android.widget.Toast.makeText(getApplicationContext(), e.getMessage().toString(), android.widget.Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An auth failure clears the stored area, city, token and
                // user id. It then marks the session logged out and opens Login.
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
                    // commit writes the cleared values synchronously after the session flag has
                    // been set.
                    Session session = new Session(Add_Address.this.getBaseContext());
                    session.setLoggedin(false);
                    editor.commit();
                }catch (Exception e){}
                // This sits outside the try, so Login opens even when clearing the stored data
                // throws.
                Intent i = new Intent(Add_Address.this, Login.class);
                startActivity(i);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept-Language", "1");
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer" + "  " + global.getToken());
                params.put("mobile_version", "" + Build.VERSION.SDK_INT);

                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    params.put("app_version", "" + pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("address_title", address_type);
                params.put("city_id", selected_city);
                params.put("district_id", selected_area);
                params.put("address_name", street.getText().toString());
                params.put("build_name", bulding_num.getText().toString());
                params.put("floor", floor.getText().toString());
                params.put("lat", global.getLatitude());
                params.put("lng", global.getLongitude());
                params.put("flat", house.getText().toString());
                params.put("addition_info", mark.getText().toString());
                params.put("addition_note", notes.getText().toString());
                return params;
            }
        };
        // Turns off Volley's cache for this request, so each add is sent to the server and no
        // response is stored.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }


}
