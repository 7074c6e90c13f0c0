/*
 * Loads every city and its districts from the server's "/city_district" endpoint and shows the
 * cities in a searchable list. onCreate checks connectivity through Global: with a connection it
 * calls GetData, and without one it shows a non-cancelable dialog whose try-again button retries.
 * GetData sends a Volley request through the MySingleton queue. On success it fills the local city
 * list and Global's area list, which search_area later filters by city id, and then sets up the
 * search view. On an auth failure it clears the stored session values and opens Login.
 */
package com.menu.android.app.View;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Controller.city_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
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

public class search_city extends AppCompatActivity {

    RecyclerView recyclerView;
    Global global;
    List<Model_city> list;
    city_Adapter adapter;
    EditText search_txt;
    TextView string_home;
    Typeface my_type;
    Typeface my_type_bold;
    ImageView searchClose;
    ArrayList<String> AreaName = new ArrayList<>();
    ArrayList<String> AreaID = new ArrayList<>();
    AVLoadingIndicatorView progress;
    Dialog no_connection;
    LinearLayout try_again;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        no_connection = new Dialog(this,android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT));

        progress = (AVLoadingIndicatorView)findViewById(R.id.progress);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        my_type = Typeface.createFromAsset(getAssets(),"font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(),"font_bold.ttf");
        ImageView backImg = toolbar.findViewById(R.id.backImg);
        string_home = findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("تحديد المدينة");
        search_txt = findViewById(R.id.search_txt);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        recyclerView =(RecyclerView) findViewById(R.id.cities);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        list = new ArrayList<>();
        global = (Global) getApplicationContext();
        global.setRecycle_city(recyclerView);

        // The request is sent only when global.connection() reports a connection; otherwise the
        // dialog must be used to retry.
        if(global.connection())
        {
            GetData();
        }
        else {
            no_connection.show();

            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The dialog is dismissed before the check. If there is still no connection,
                    // isShowing is false at that point, so the dialog reappears and the user can
                    // try again.
                    no_connection.dismiss();
                    if (global.connection())
                    {
                        GetData();
                    } else if (!no_connection.isShowing()) {
                        no_connection.show();
                    }
                }
            });
        }


    }
    public void GetData()
    {
        // Clears the shared area list first, so districts from an earlier load are not added
        // twice.
        global.getListArea().clear();
          StringRequest  stringRequest = new StringRequest(Request.Method.GET, global.getBase_url() + "/city_district",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {


                            progress.setVisibility(View.GONE);
                            // Keeps only the text from the first "{" to the last "}", which drops
                            // any text around the JSON. For example, abc{"Status":"Success"}
                            // becomes {"Status":"Success"}. With no "{" the start index is -1 and
                            // substring throws StringIndexOutOfBoundsException, which the catch
                            // below handles.
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            // optString gives "" when Status is missing. Any value other than
                            // "Success" then skips the parsing, and no adapter or search view is
                            // set up.
                            String   Status = jsonObject.optString("Status");
                            if (Status.equals("Success"))
                            {

                                progress.setVisibility(View.GONE);
                                // getJSONArray throws JSONException when "Data" is missing, which
                                // ends the parsing in the catch block.
                                JSONArray Data = jsonObject.getJSONArray("Data");

                                for (int i=0 ; i<Data.length() ; i++)
                                {
                                    JSONObject jsonObject1 = Data.getJSONObject(i);
                                    String id = jsonObject1.optString("id");
                                    String name = jsonObject1.optString("name");
                                    // Each city goes into the local list before its districts are
                                    // read.
                                    list.add(new Model_city(id,name));

                                    // Every city needs a "districts" array. If one lacks it, the
                                    // exception stops the loop: cities added so far stay in list,
                                    // but no adapter is attached.
                                    JSONArray districts = jsonObject1.getJSONArray("districts");
                                    for (int k=0 ; k<districts.length() ; k++)
                                    {
                                        JSONObject district = districts.getJSONObject(k);
                                        String district_id = district.optString("id");
                                        String district_name = district.optString("name");
                                        // Each district is stored with its parent city's id, so
                                        // districts can later be grouped by city.
                                        global.getListArea().add(new Model_area(id,district_id,district_name));
                                    }
                                }


                                adapter = new city_Adapter(search_city.this,list);

                                // Global gets the same list object shown here, and the search
                                // listener reads it back from Global.
                                global.setListCity(list);
                                adapter.notifyDataSetChanged();
                                recyclerView.setAdapter(adapter);
                                SearchView searchView = (SearchView) findViewById(R.id.search);
                                // searchClose must be set before search() is called, because the
                                // first lines of search() use it.
                                searchClose = searchView.findViewById(R.id.search_close_btn);
                                searchClose.setVisibility(View.GONE);
                                searchView.setFocusable(true);
                                searchView.setIconified(false);
                                search(searchView);

                            }


                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            progress.setVisibility(View.GONE);
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // An auth failure clears the stored area, city, token and user id and
                        // marks the session logged out. Exceptions during this step are swallowed
                        // so the move to Login below still happens.
                        if (!(error instanceof AuthFailureError)) { progress.setVisibility(View.GONE); return; }
                        try {

                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(search_city.this.getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("AreaID", "");
                            editor.putString("AreaName", "");
                            editor.putString("CityID", "");
                            editor.putString("CityName", "");
                            editor.putString("token", "");
                            editor.putString("userid", "");
                            // The session is marked logged out before the preference edits are
                            // committed.
                            Session session = new Session(getBaseContext());
                            session.setLoggedin(false);

                            // commit writes the cleared values synchronously, so they are stored
                            // before Login starts.
                            editor.commit();
                        }catch (Exception x){}
                        progress.setVisibility(View.GONE);

                        // This activity is not finished, so it stays on the back stack under
                        // Login.
                        Intent i = new Intent(getApplicationContext(),Login.class);
                        startActivity(i);



                    }
                })
        {
            // Every request for this endpoint carries the Accept-Language header with the value
            // "1".
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("Accept-Language","1");
                return params;
            }
        };
        // With caching off, Volley neither stores nor reuses the response, so each GetData call
        // reaches the server.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
    @SuppressLint("ResourceAsColor")
    private void search(SearchView searchView)
    {
        // The close button is hidden as soon as the search view is set up, before the listener
        // exists.
        searchClose.setVisibility(View.GONE);
        searchClose.setClickable(false);
        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);

        // change look of search button
        searchButton.setImageResource(R.drawable.search);
        ViewGroup linearLayoutSearchView = (ViewGroup) searchButton.getParent();
        linearLayoutSearchView.removeView(searchButton);

        search_txt.setVisibility(View.GONE);
        final EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHint("أبحث عن مدينتك بطريقة أسرع");
        searchEditText.setTextSize(12);
        searchEditText.setTextColor(R.color.d_gray);
        searchEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            searchEditText.setForegroundGravity(Gravity.CENTER);
        }

        searchEditText.setHintTextColor(getResources().getColor(R.color.d_gray));


        searchClose.setImageResource(R.drawable.cancel);
        searchClose.setVisibility(View.GONE);
        searchClose.setClickable(false);
        // Removing the close button from the layout keeps the SearchView from showing it again as
        // text changes.
        linearLayoutSearchView.removeView(searchClose);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Submitting hides the close button again and returns false, leaving the default
                // submit behaviour in place.
                searchClose.setVisibility(android.view.View.GONE);
                searchClose.setClickable(false);
                return false;
            }

            @Override
            @SuppressLint("ResourceType")
            public boolean onQueryTextChange(String newText)

            {

                    // The adapter is rebuilt over Global's city list, the same list stored by
                    // GetData, and its filter receives the edit text's current contents. This
                    // method does not call setAdapter.
                    adapter = new city_Adapter(search_city.this,global.getListCity());
                    if (adapter != null)
                        adapter.getFilter().filter(searchEditText.getText().toString());


                searchClose.setVisibility(android.view.View.GONE);
                searchClose.setClickable(false);
                // Returning true marks the text change as handled.
                return true;
            }
        });
    }

}
