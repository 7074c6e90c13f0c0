/*
 * Lists shops for either a saved district or the device location, and registers its shared views
 * in Global so that Adapter_tags and stores_Adapter can fill them. onCreate decides the mode
 * first, then builds the first /shops query from the byloc extra and place(), and loads the tags
 * and that query once a connection is present, either at once or after Try again. GetTags feeds
 * two rows from one response, getItems reloads by the category chosen in storecats_Adapter, and
 * onResume hands the shared views back to Global and refreshes the cart badge. The remaining
 * public methods are click handlers that open other screens.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Controller.Adapter_tags;
import com.menu.android.app.Controller.storecats_Adapter;
import com.menu.android.app.Controller.stores_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_storecats;
import com.menu.android.app.Model.Model_stores;
import com.menu.android.app.Model.Model_tags;
import com.menu.android.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shops of the chosen district, or around the chosen location. The "byloc" extra is "0" or a
 * "/shops?..." path built by Filter, to which the district or location part is added. Tags and
 * store categories narrow the list; the search box filters it by name.
 */
public class Home extends AppCompatActivity {

    RecyclerView recyclerView_stores, tags_rec, cats_rec;
    List<Model_stores> list_stores;
    List<Model_tags> list_tags;
    List<Model_storecats> list_cats;
    Adapter_tags adapter_tags;
    storecats_Adapter adapter_cats;
    Global global;
    Typeface my_type, my_type_bold;
    Dialog no_connection;
    LinearLayout try_again, linear_items_num;
    AVLoadingIndicatorView progress;
    TextView string_home, items_num, area_txt;
    EditText search_txt;
    String byloc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Built up front but shown only when there is no connection; it is not cancelable, so Try
        // again is the only way out of it.
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        // Home is a top-level screen, so the toolbar's back arrow is hidden.
        backImg.setVisibility(View.GONE);
        string_home = (TextView) findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("الرئيسية");

        // Both fonts come from the app's assets: the regular one for the area label and search
        // box, the bold one for the title.
        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        string_home.setTypeface(my_type_bold);

        global = (Global) getApplicationContext();
        linear_items_num = (LinearLayout) findViewById(R.id.linear_items_num);
        items_num = (TextView) findViewById(R.id.items_num);
        area_txt = (TextView) findViewById(R.id.area_txt);
        area_txt.setTypeface(my_type);
        search_txt = (EditText) findViewById(R.id.search_txt);
        search_txt.setTypeface(my_type);

        // Adapter_tags and stores_Adapter show their results through these three.
        progress = (AVLoadingIndicatorView) findViewById(R.id.progress);
        global.setProgress(progress);
        recyclerView_stores = (RecyclerView) findViewById(R.id.stores);
        // A one-column grid, which lays the shops out as a vertical list.
        recyclerView_stores.setLayoutManager(new GridLayoutManager(this, 1));
        global.setRecyclerView_stores(recyclerView_stores);
        list_stores = new ArrayList<>();
        global.setList_stores(list_stores);

        tags_rec = (RecyclerView) findViewById(R.id.tags);
        tags_rec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Adapter_tags loads every shop list of this screen, as it does for a tapped tag.
        list_tags = new ArrayList<>();
        // Made empty here; GetTags later adds the tags to this same list and notifies the adapter.
        adapter_tags = new Adapter_tags(this, list_tags);
        tags_rec.setAdapter(adapter_tags);
        cats_rec = (RecyclerView) findViewById(R.id.cats);
        cats_rec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // search_area sets the area id before opening Home; Start clears it when the device
        // location is chosen. The chosen district is kept for SplashActivity and the push service.
        if (global.getArea_id() != null && global.getArea_id().length() > 0) {
            // The mode set here decides what place() returns, so it has to be set before the query
            // URL is built below.
            global.setCity_or_loc("district");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("CityID", global.getCity_id());
            editor.putString("CityName", global.getCity_name());
            editor.putString("AreaID", global.getArea_id());
            editor.putString("AreaName", global.getArea_name());
            // commit writes the district synchronously, so it is stored before this screen goes
            // on.
            editor.commit();
            // A city "A" and area "B" show as "A - B".
            area_txt.setText(global.getCity_name() + " - " + global.getArea_name());
        } else {
            // A null or empty area id means location mode, and place() then sends the latitude and
            // longitude held in Global.
            global.setCity_or_loc("loc");
            area_txt.setText("موقعى الحالى");
        }

        byloc = getIntent().getStringExtra("byloc");
        // Final so the Try again listener below can reuse the same query.
        final String url;
        // With area id 12, a null or "0" extra gives "/shops?district=12", while a path such as
        // "/shops?tag=..." gets "&district=12" appended to it.
        if (byloc == null || byloc.equals("0")) {
            url = "/shops?" + place();
        } else {
            url = byloc + "&" + place();
        }

        search_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Text typed before the first result arrives is ignored because the list has no
            // adapter yet; after that each change filters by the whole current text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter searches the list held in Global and installs its own adapter.
                if (recyclerView_stores.getAdapter() != null) {
                    ((stores_Adapter) recyclerView_stores.getAdapter()).getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // With a connection, the tags and the shop list load at once and independently; without
        // one, the dialog shows and Try again repeats the same two loads.
        if (global.connection()) {
            GetTags();
            adapter_tags.getItems(url);
        } else {
            no_connection.show();
            // The listener is set only on this path, since the dialog is shown only here.
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection.dismiss();
                    // The dialog was dismissed just above, so isShowing is false below and a
                    // still-missing connection shows it again.
                    if (global.connection()) {
                        GetTags();
                        adapter_tags.getItems(url);
                    } else {
                        if (!no_connection.isShowing()) {
                            no_connection.show();
                        }
                    }
                }
            });
        }
    }

    /**
     * The district or location part of a /shops query, as Adapter_tags builds it.
     */
    private String place() {
        // Any value other than "loc", "district" included, sends the area id, giving for example
        // "lat=30.1&lng=31.2" or "district=12".
        if (global.getCity_or_loc().equals("loc")) {
            return "lat=" + global.getLatitude() + "&lng=" + global.getLongitude();
        } else {
            return "district=" + global.getArea_id();
        }
    }

    /**
     * Lists the shops of the store category that storecats_Adapter stored in show_id.
     */
    public void getItems() {
        // With show_id 5 and area 12 this asks for /shops?tag=["5"]&district=12, the tag written
        // as a one-item JSON array.
        adapter_tags.getItems("/shops?tag=[\"" + global.getShow_id() + "\"]&" + place());
    }

    /**
     * Loads the tags once: as image tiles (Adapter_tags) and as the store categories row
     * (storecats_Adapter).
     */
    private void GetTags() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, global.getBase_url() + "/tags",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Keeps only the text from the first { to the last }, dropping
                            // anything around the JSON object; a reply with no braces makes
                            // substring throw StringIndexOutOfBoundsException, which is caught
                            // below.
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            // optString gives an empty string when Status is missing, so any reply
                            // without Status Success changes nothing.
                            if (jsonObject.optString("Status").equals("Success")) {
                                JSONArray Array = jsonObject.getJSONArray("Data");
                                // list_cats is rebuilt on each reply, while list_tags is the list
                                // Adapter_tags already holds and is appended to.
                                list_cats = new ArrayList<>();
                                for (int i = 0; i < Array.length(); i++) {
                                    JSONObject jsonObject1 = Array.getJSONObject(i);
                                    String tag_id = jsonObject1.optString("tag_id");
                                    String tag_name = jsonObject1.optString("tag_name");
                                    // Each tag feeds both rows: with its image for the tiles, and
                                    // by id and name only for the categories.
                                    list_tags.add(new Model_tags(tag_id, tag_name, jsonObject1.optString("img_path")));
                                    list_cats.add(new Model_storecats(tag_id, tag_name));
                                }
                                adapter_tags.notifyDataSetChanged();
                                // A new storecats_Adapter is set each time rather than notified,
                                // since list_cats is a new list.
                                adapter_cats = new storecats_Adapter(Home.this, list_cats);
                                cats_rec.setAdapter(adapter_cats);
                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only an authentication failure signs the user out; any other error is dropped
                // and the tag rows stay empty.
                if (!(error instanceof AuthFailureError)) return;
                logout();
            }
        });
        // Every call goes to the server instead of Volley's cache, so a changed tag set shows on
        // the next load.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * The usual answer to a failed request: the stored session is cleared and Login opens.
     */
    private void logout() {
        try {
            // The saved district, token and user id are overwritten with empty strings rather than
            // removed, and the session flag is set false before commit writes them.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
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
        // Login opens whether or not clearing succeeded, with Home left on the back stack.
        Intent i = new Intent(getApplicationContext(), Login.class);
        startActivity(i);
    }

    public void filter(View view) {
        // Each click handler runs an alpha animation from full to 0.8 on the tapped view, then
        // opens its screen.
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        Intent i = new Intent(this, Filter.class);
        startActivity(i);
    }

    public void change_area(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        Intent i = new Intent(this, search_city.class);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        // Offers and category register their own progress view meanwhile.
        global.setProgress(progress);
        global.setRecyclerView_stores(recyclerView_stores);
        // Read again on each return, since the cart may have changed on another screen: 3 items
        // show the badge with "3", while 0 hides it.
        if (global.getCart_items_num() > 0) {
            linear_items_num.setVisibility(View.VISIBLE);
            items_num.setText("" + global.getCart_items_num());
        } else {
            linear_items_num.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * The Home button does nothing, as this screen is already showing.
     */
    public void home(View view) {
    }

    public void search(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        // The search button opens Offers.
        Intent i = new Intent(this, Offers.class);
        startActivity(i);
    }

    public void Cart(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        Intent i = new Intent(this, cart.class);
        startActivity(i);
    }

    public void more(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        Intent i = new Intent(this, More.class);
        startActivity(i);
    }

    /**
     * Past orders need a user id; a guest gets the login prompt.
     */
    public void Lastorders(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        // A null or empty user id counts as a guest.
        if (global.getUserid() != null && global.getUserid().length() > 0) {
            Intent i = new Intent(this, LastOrders.class);
            startActivity(i);
        } else {
            // Cancelable, unlike the connection dialog, so the back key also closes it.
            final Dialog login_to_complete = new Dialog(this, android.R.style.Theme_Dialog);
            login_to_complete.setContentView(R.layout.login_dialog);
            login_to_complete.setCancelable(true);
            login_to_complete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout login = (LinearLayout) login_to_complete.findViewById(R.id.login);
            LinearLayout cancel = (LinearLayout) login_to_complete.findViewById(R.id.cancel);
            TextView msg_text = (TextView) login_to_complete.findViewById(R.id.msg);
            msg_text.setText("عفواً لابد من تسجيل الدخول لتتمكن من مشاهده الطلبات السابقه");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    login_to_complete.dismiss();
                }
            });
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    login_to_complete.dismiss();
                    // The dialog is dismissed before Login opens so it does not stay open over
                    // Home.
                    Intent i = new Intent(Home.this, Login.class);
                    startActivity(i);
                }
            });
            login_to_complete.show();
        }
    }
}
