/*
 * Shows the products of one store category, with the category id taken from the launching Intent's
 * "ID" extra. When Global reports a connection, GetData queues a Volley GET and parses the JSON
 * into item and price models for a one-column list. If there is no connection, a non-cancelable
 * dialog offers a retry. Views and parsed lists are handed to the shared Global application object
 * so other classes can reach them, and filter_data later shows the distinct tags and brands in a
 * bottom sheet. The toolbar cart badge is refreshed from Global's cart count on resume and
 * restart.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Controller.filter_Brands;
import com.menu.android.app.Controller.filter_Tags;
import com.menu.android.app.Controller.items_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.Model.Model_prices;
import com.menu.android.app.Model.Model_storecats;
import com.menu.android.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class category extends AppCompatActivity {
    /**
     * company_rec and f2at_rec live inside filter_dialog, not the activity layout, so they are
     * looked up through the dialog.
     */
    RecyclerView company_rec, f2at_rec;
    /**
     * Distinct tag and brand strings seen so far, kept only for contains checks; each entry has a
     * matching Model_storecats in listfilter or listcompany.
     */
    List<String> tags, brands;
    LinearLayout linear_items_num,try_again;
    TextView items_num;
    TextView no_items,string_home,txt;
    Typeface my_type,my_type_bold;
    Dialog filter_dialog, no_connection;
    items_Adapter adapter, adapter_stores;
    filter_Brands adapterbrands;
    AVLoadingIndicatorView progress;
    /**
     * Category id from the Intent; it builds the request URL and is also passed to Offers under
     * the "storeID" key.
     */
    String ID;
    List<Model_items> list;
    List<Model_storecats> listfilter, listcompany;
    RecyclerView recyclerView_items, recyclefilter;
    Context context;
    /**
     * Replaced with a fresh list for every parsed product, so after a response it holds only the
     * last product's prices.
     */
    List<Model_prices> list_price;
    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Non-cancelable, so back cannot close it; the only way out is the try_again button wired
        // below.
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again=(LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        progress = (AVLoadingIndicatorView) findViewById(R.id.progress);
        context=getApplicationContext();
        linear_items_num = (LinearLayout) toolbar.findViewById(R.id.linear_items_num);
        items_num = (TextView) toolbar.findViewById(R.id.items_num);
        no_items = (TextView) findViewById(R.id.no_items);


        // Cancelable bottom sheet: full width, wrapped height, anchored to the bottom of the
        // screen.
        filter_dialog = new Dialog(this, android.R.style.Theme_Dialog);
        filter_dialog.setContentView(R.layout.filter);
        filter_dialog.setCancelable(true);
        filter_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = filter_dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");

        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        ImageView search = (ImageView) toolbar.findViewById(R.id.search);
        ImageView card = (ImageView) toolbar.findViewById(R.id.cart);



        // The cast only works if Global is the app's Application class; otherwise it throws
        // ClassCastException here.
        global = (Global) getApplicationContext();
        global.setNo_items(no_items);


        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(category.this,cart.class);
                startActivity(i);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(category.this,Offers.class);
                i.putExtra("storeID",ID);
                i.putExtra("storeName",global.getStoreName());
                startActivity(i);
            }
        });


        string_home = (TextView) findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText(global.getStoreName());

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        global.setProgress(progress);
        // The badge is only shown here; onResume hides it again when the count is zero.
        if (global.getCart_items_num()>0){
            linear_items_num.setVisibility(View.VISIBLE);
            items_num.setText(global.getCart_items_num() + "");

        }
        txt=(TextView) findViewById(R.id.txtnofilter);
        global.setTxt(txt);
        // If the extra is missing, ID is null and string concatenation puts the literal "null" at
        // the end of the category URL.
        ID = getIntent().getStringExtra("ID");

        list = new ArrayList<>();
        if (global.connection()){
            // GetData only queues the request, but its listener uses recyclerView_items, tags,
            // brands, listfilter and listcompany, which are assigned further down; those
            // assignments must stay in onCreate.
            GetData(ID);

        }
        else {
            no_connection.show();
            // The retry listener is attached only on this offline path. Each tap dismisses the
            // dialog and checks again, then either loads the data or shows the dialog again.
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection.dismiss();
                    if (global.connection()){
                        GetData(ID);

                    }
                    else {
                        if (!no_connection.isShowing()){
                            no_connection.show();
                        }

                    }
                }
            });
        }

        recyclerView_items=(RecyclerView) findViewById(R.id.items);
        // A grid with one span lays the items out in a single column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView_items.setLayoutManager(mLayoutManager);
        recyclerView_items.setHasFixedSize(true);
        global.setRecyclerView_items(recyclerView_items);

        list_price= new ArrayList<>();

        global.setCat_id(ID);
        tags=new ArrayList<>();
        brands=new ArrayList<>();
        recyclefilter=(RecyclerView)findViewById(R.id.filters);
        // Horizontal with reverseLayout true, so the first filter chip sits at the right edge and
        // later ones extend to the left.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        recyclefilter.setLayoutManager(layoutManager);
        recyclefilter.setHasFixedSize(true);
        global.setFilter(recyclefilter);

        listfilter =new ArrayList<Model_storecats>();
        listcompany =new ArrayList<Model_storecats>();

        f2at_rec=(RecyclerView)filter_dialog.findViewById(R.id.f2at_rec);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        f2at_rec.setLayoutManager(layoutManager1);
        f2at_rec.setHasFixedSize(true);
        company_rec=(RecyclerView)filter_dialog.findViewById(R.id.company_rec);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        company_rec.setLayoutManager(layoutManager2);
        company_rec.setHasFixedSize(true);
        global.setReccompany(company_rec);
        global.setRecf2at(f2at_rec);
    }


    /**
     * Example: with ID "7" the request goes to base_url + "/shop/" + open_store + "/category/7".
     * Parsed products are appended to list, not replacing it.
     */
    public void GetData(String ID) {

        progress.setVisibility(View.VISIBLE);
        progress.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, global.getBase_url() +"/shop/"+global.getOpen_store()+"/category/" + ID,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response.toString());
                            String Status = jsonObject.getString("Status");
                            // Any other Status leaves the list untouched and never reaches the
                            // line that hides the spinner.
                            if (Status.equals("Success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    JSONObject jsonobject = jsonArray.getJSONObject(k);
                                    // getString throws JSONException when a key is missing. The
                                    // catch below then hides the spinner, keeps the products
                                    // parsed so far in list, and sets no adapter.
                                    String product_id = jsonobject.getString("product_id");
                                    String product_name = jsonobject.getString("product_name");
                                    String product_desc = jsonobject.getString("product_desc");
                                    String profile_path = jsonobject.getString("profile_path");
                                    JSONArray product_prices = jsonobject.getJSONArray("product_prices");

                                    // A new list per product, so each Model_items keeps its own
                                    // prices and is not changed by later iterations.
                                    list_price=new ArrayList<>();
                                    list_price.clear();

                                    for (int m = 0; m < product_prices.length(); m++) {
                                        JSONObject jsonobject_1 = product_prices.getJSONObject(m);
                                        String product_price_id = jsonobject_1.getString("product_price_id");
                                        String product_price_before = jsonobject_1.getString("product_price_before");
                                        String discount = jsonobject_1.getString("discount");
                                        String product_price_after = jsonobject_1.getString("product_price_after");
                                        String product_size = jsonobject_1.getString("product_size");

                                        list_price.add(new Model_prices(product_price_id, product_price_before, discount, product_price_after, product_size));


                                    }

                                    list.add(new Model_items(product_id, product_name, product_desc, profile_path,list_price));
                                    // The filter sheet offers each tag and brand of the products once.
                                    list.get(list.size() - 1).setTag_brand(jsonobject.optString("tag"), jsonobject.optString("brand"));
                                    // optString returns "" for a missing key, so products with no
                                    // tag share one "" entry. Tags "A", "B", "A" give listfilter
                                    // entries A and B, each using the tag for both constructor
                                    // arguments.
                                    if (!tags.contains(jsonobject.optString("tag"))) { tags.add(jsonobject.optString("tag")); listfilter.add(new Model_storecats(jsonobject.optString("tag"), jsonobject.optString("tag"))); }
                                    if (!brands.contains(jsonobject.optString("brand"))) { brands.add(jsonobject.optString("brand")); listcompany.add(new Model_storecats(jsonobject.optString("brand"), jsonobject.optString("brand"))); }


                                }
                                progress.setVisibility(View.GONE);
                                // Stored in Global before the adapter is set; filter_data reads
                                // the tag and brand lists back from Global, not from these fields.
                                global.setListitmes(list);
                                global.setListfilter(listfilter);
                                global.setListcompany(listcompany);
                                // A new adapter is built over the whole accumulated list on every
                                // successful response.
                                adapter = new items_Adapter(category.this, list);
                                recyclerView_items.setAdapter(adapter);


                            }
                        } catch (JSONException e) {
                            progress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An auth failure clears the stored area,
                // city, token and user id, marks the session logged out and opens Login. An
                // exception while clearing is swallowed so the redirect to Login still happens.
                if (!(error instanceof AuthFailureError)) { progress.setVisibility(View.GONE); return; }
                try {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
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
                progress.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept-Language", "1");
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer  " + global.getToken());
                params.put("mobile_version", android.os.Build.VERSION.SDK_INT + "");
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    params.put("app_version", pInfo.versionName + "");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // Caching is disabled, so every call goes to the network and never serves a stored
        // response.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


    }

    /**
     * Opens the filter sheet. The tag and brand adapters are rebuilt on each call from the lists
     * GetData stored in Global, so they show whatever Global holds at that moment.
     */
    public void filter_data(View view) {

        // Instant fade to 80% opacity as click feedback; no duration is set.
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);


        RadioButton low,  high;
        high = (RadioButton) filter_dialog.findViewById(R.id.high);
        low = (RadioButton) filter_dialog.findViewById(R.id.low);

        LinearLayout do_filter=(LinearLayout) filter_dialog.findViewById(R.id.do_filter);

        // The apply button only closes the sheet and resets the last selected brand and tag
        // indices to -1.
        do_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_dialog.dismiss();
                global.setLast_selected_Brand(-1);
                global.setLast_selected_Tag(-1);
            }
        });

        // Fresh selection lists on every opening, so choices from a previous opening are dropped
        // before the adapters are attached.
        global.setList_brands(new ArrayList<>());
        global.setList_tags(new ArrayList<>());
        // These adapters get the application context stored in onCreate, not the activity.
        f2at_rec.setAdapter(new filter_Tags(context, global.getListfilter()));
        company_rec.setAdapter(new filter_Brands(context, global.getListcompany()));

        filter_dialog.show();

    }

    @Override
    protected void onResume() {
        // Shows the badge when the cart count is positive and hides it at zero; the text is
        // updated in both cases. This picks up changes made in cart or Offers.
        if (global.getCart_items_num()>0){
            linear_items_num.setVisibility(View.VISIBLE);
        }
        else{
            linear_items_num.setVisibility(View.GONE);
        }
        items_num.setText(global.getCart_items_num()+"");

        super.onResume();
    }

    @Override
    protected void onRestart() {
        // onRestart is followed by onResume in the lifecycle, so this same badge refresh runs
        // again there.
        if (global.getCart_items_num()>0){
            linear_items_num.setVisibility(View.VISIBLE);
        }
        else{
            linear_items_num.setVisibility(View.GONE);
        }
        items_num.setText(global.getCart_items_num()+"");
        super.onRestart();
    }
}
