/*
 * Runs the order checkout screen. It loads the user's profile, the store's settings and delivery
 * slots, and the user's last saved address from the server. The user picks a payment method, a
 * delivery mode and an optional promo code, and the screen then posts the order as JSON. Shared
 * state lives in the Global application object: it holds the delivery cost, the chosen address and
 * the cart, and it is also given several of this screen's views. onCreate wires the controls and
 * queues the loading requests. GetOwnerData must finish before getstoredata, because the special
 * flag decides whether delivery is free; done checks the choices, then sendreq builds and posts
 * the order.
 */
package com.menu.android.app.View;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.menu.android.app.Controller.delivery_time_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_delivery_time;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold the views and the user's choices that onCreate's listeners, the request
 * callbacks, done and sendreq read and write between calls.
 */
public class checkout extends AppCompatActivity {
    EditText address_type,home_num,detail_address,pormocode;
    RadioButton cash,credit,now,later,smiller,cancel_product,cancel_order,from_store;
    LinearLayout save,later_linear,cash_lin,credit_lin,now_linear,location,address,go_home,go_lastorder,store_lin;
    ImageView result,clear;
    TextView Total_Amount, scad_price,string_home,order_num,total,price,delivary,count;
    Button dis;
    RecyclerView recyclerView_dlivery;
    delivery_time_Adapter adapter_dlivery;
    Global global;
    /**
     * payment and delivery start empty, so done refuses the order until both are clicked. payment
     * becomes "1" for cash or "2" for credit. delivery becomes "1" for now, "2" for later or "0"
     * for pickup. availability stays null until the dialog's save button sets it.
     */
    String Amount,delivery_cost,payment="",availability,delivery="";
    List<Model_items> list_cart;
    List<Integer> Remove;
    private Session session;
    List<Model_items> new_cart_list;

    List<Model_delivery_time> list_dlivery;
    /**
     * Id is the store id passed in the launching Intent. special starts as "0" and is replaced by
     * the profile's value; "1" turns every delivery fee shown and sent into zero.
     */
    String Id, special = "0";
    Dialog Done,aviliblity;
    Dialog no_connection;
    LinearLayout try_again;
    /**
     * Discount from the promo code, in currency units. It stays 0 until a promo is accepted, goes
     * back to 0 when the clear icon is tapped, and is sent with the order as a number.
     */
    float discound = 0;
    Typeface my_type, my_type_bold;
    /**
     * Product objects for the order body. sendreq appends one entry per cart item to this array.
     */
    JSONArray jsonArray = new JSONArray();
    SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // Shared "no connection" dialog. It cannot be dismissed by the back key, so the user
        // leaves it only through try_again, which rechecks the connection before retrying.
        no_connection = new Dialog(this,android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        my_type = Typeface.createFromAsset(getAssets(),"font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(),"font_bold.ttf");
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        dis = (Button) findViewById(R.id.dis);
        // Checks the promo code through Add_discount when the device is online; otherwise it shows
        // the retry dialog.
        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (global.connection()){
                    Add_discount();
                }else {
                    no_connection.show();
                    // A new retry listener is attached on each failed attempt and replaces the one
                    // set before. While the connection is still down, the dialog is shown again.
                    try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            no_connection.dismiss();
                            if (global.connection()){
                                Add_discount();
                            }else {
                                if (!no_connection.isShowing()){
                                    no_connection.show();
                                }
                            }
                        }
                    });
                }
            }
        });
        session = new Session(getBaseContext());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // toolbar
        string_home = (TextView)toolbar.findViewById(R.id.txt);
        later_linear = (LinearLayout)findViewById(R.id.later_linear);
        result = (ImageView) findViewById(R.id.result);
        clear = (ImageView) findViewById(R.id.clear);
        now_linear = (LinearLayout)findViewById(R.id.now_linear);
        total = (TextView) findViewById(R.id.total);
        price = (TextView) findViewById(R.id.price);
        delivary = (TextView) findViewById(R.id.delivary);
        new_cart_list = new ArrayList<>();

        scad_price = (TextView) findViewById(R.id.scad_price);
        Total_Amount = (TextView) findViewById(R.id.Total_Amount);
         credit_lin = (LinearLayout)findViewById(R.id.credit_lin);
         cash_lin = (LinearLayout)findViewById(R.id.cash_lin);
         store_lin = (LinearLayout)findViewById(R.id.store);
        count = (TextView) findViewById(R.id.count);
        // Clears the action bar title so that only the toolbar's own text view, set next, shows a
        // title.
        getSupportActionBar().setTitle("");
        string_home.setText("أنهاء الطلب");
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pormocode = (EditText) findViewById(R.id.pormocode);
        // global is assigned only here, after the click listener above that uses it. That works
        // because the listener runs on a click, after onCreate has returned.
        global=(Global)getApplicationContext();
        // Hands the delivery-price view to Global so that holders of that object can reach it.
        global.setPrice(price);
        Intent i = getIntent();
        // Amount is the cart total as a string. Every fee and total calculation parses it with
        // Float.parseFloat, so it must be a numeric string such as "100"; anything else throws
        // NumberFormatException in those handlers.
        Amount = i.getStringExtra("Amount");
        String Count = i.getStringExtra("Count");
        Id = i.getStringExtra("Id");
        // These calls only queue requests. Their listeners use recyclerView_dlivery and
        // list_dlivery, which are assigned further down in onCreate, and they run once a response
        // comes back.
        if (global.connection()){
            GetOwnerData(global.getUserid());
            getlater_time(Id);
            getlastaddress();
        }else {
            no_connection.show();
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection.dismiss();
                    if (global.connection()){
                        GetOwnerData(global.getUserid());
                        getlastaddress();
                        getlater_time(Id);
                    }else {
                        if (!no_connection.isShowing()){
                            no_connection.show();
                        }
                    }
                }
            });
        }

        global.setTotal_amount(Total_Amount);
        // Clears any address chosen earlier, so done blocks the order until getlastaddress or the
        // Address screen supplies one. This runs after getlastaddress was queued, so that
        // response's value still takes effect.
        global.setSelected_Address_id("");
        Remove = new ArrayList<>();
        list_cart = new ArrayList<>();

         cash = (RadioButton) findViewById(R.id.cash);
         credit = (RadioButton) findViewById(R.id.credit);
         now = (RadioButton) findViewById(R.id.now);
        from_store = (RadioButton) findViewById(R.id.from_store);
         later = (RadioButton) findViewById(R.id.later);
        // Shows the item count from the Intent, for example "X 3" when Count is "3".
        count.setText("X "+Count);

        // Shows the cart amount with the currency suffix. sendreq later reads this text back,
        // taking the part before the first space.
        total.setText(Amount+" ريال");
        global.setScad_price(scad_price);
        global.setLater(later);
        global.setDelivary_sc_cost(delivary);
        global.setTotal(Amount);
        address = (LinearLayout)findViewById(R.id.address);
        // Cash and credit act as one choice: clicking one unchecks the other and records its
        // payment code.
        cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                credit.setChecked(false);
                payment = "1";

            }
        });
        credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cash.setChecked(false);
                payment = "2";
            }
        });
        //--------------Delivary type---------------
        now.setOnClickListener(new View.OnClickListener() {
            // Immediate delivery hides the slot list, sets the fee and today's date, and
            // recomputes the total. With special "1" the fee is forced to zero.
            @Override
            public void onClick(View v) {
                later.setChecked(false);
                from_store.setChecked(false);
                recyclerView_dlivery.setVisibility(View.GONE);
                delivery ="1";
                if (special.equals("1")){
                    global.setDelivary_cost("0");
                    delivary.setText("0 ريال");
                }else {
                    // If the store's district matches the selected district, the fee comes from
                    // Global's delivery cost. That value is a bare number such as "15". Otherwise
                    // the text of the price view is copied, which already carries the suffix, such
                    // as "15 ريال".
                    if (global.getStore_area().equals(global.getSelected_district())) {
                        delivary.setText(global.getDelivary_cost());
                    } else {
                        delivary.setText(price.getText());
                    }
                }
                // Immediate orders are dated today in yyyy-MM-dd form. Global keeps this date and
                // sendreq sends it as order_date.
                SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
                String strDate = mdformat.format(Calendar.getInstance().getTime());
                global.setDelivary_date(strDate);
                // The fee is read back from the label's first space-separated token, so "15" and
                // "15 ريال" both give 15. With Amount "100" the total shows "115.0". Any promo
                // discount applied before is not subtracted here.
                Total_Amount.setText("" + (Float.parseFloat(Amount) + Float.parseFloat(delivary.getText().toString().split(" ")[0])));
            }
        });
        //--------------Delivary type---------------
        from_store.setOnClickListener(new View.OnClickListener() {
            // Store pickup hides the slot list, clears Global's delivery cost and sets the total
            // to the cart amount alone. For example, Amount "100" shows "100.0".
            @Override
            public void onClick(View v) {
                later.setChecked(false);
                now.setChecked(false);
                recyclerView_dlivery.setVisibility(View.GONE);
                delivery ="0";
                global.setDelivary_cost("0");
                delivary.setText("0 ريال");
                Total_Amount.setText("" + (Float.parseFloat(Amount) + Float.parseFloat("0")));
            }
        });
        // Recycler
        recyclerView_dlivery = (RecyclerView) findViewById(R.id.time);
        // A one-column grid, so the delivery slots appear as a single vertical list.
        RecyclerView.LayoutManager LayoutManager = new GridLayoutManager(checkout.this, 1);
        recyclerView_dlivery.setLayoutManager(LayoutManager);
        recyclerView_dlivery.setHasFixedSize(true);
        // Global is given the slot list view along with the other views passed to it in onCreate.
        global.setRecyclerView_dlivery(recyclerView_dlivery);
        list_dlivery = new ArrayList<>();
        later.setOnClickListener(new View.OnClickListener() {
            // Later delivery only shows the slot list and records code "2". It changes neither the
            // fee label nor Total_Amount here.
            @Override
            public void onClick(View v) {
                now.setChecked(false);
                from_store.setChecked(false);
                recyclerView_dlivery.setVisibility(View.VISIBLE);
                delivery ="2";
            }
        });
    }
    /**
     * Loads the user's profile by GET and stores its special flag locally and in Global. The store
     * request is chained from the success listener, so it starts only after a profile response
     * arrives. A network or server error that is not an auth failure ends the chain.
     */
    public void GetOwnerData(String ownerId) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, global.getBase_url()+"/api.php?mod=profile&userid="+ownerId,
                new Response.Listener<String>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onResponse(final String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // optString returns "" for a missing key. That counts as not special,
                            // since only "1" waives the fees.
                            special = jsonObject.optString("special");
                            global.setSpecial(special);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The shop's prices depend on special, so they load once it is known.
                        getstoredata(Id);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only authentication failures are handled. Any other error is dropped silently
                // and the screen keeps its current values.
                if (!(error instanceof AuthFailureError)) return;
                try {
                    // Blanks the stored area, city, token and user id, marks the session logged
                    // out, and then opens the Login screen. Any exception during the clearing is
                    // ignored, so the Login screen opens regardless.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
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
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
            }
        });
        // Caching is off so that every call asks the server again instead of reusing an earlier
        // response.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Reads the store's settings. It sets the delivery fee labels and Global's cost, computes the
     * first total, and hides each payment or delivery option the store turns off.
     */
    private void getstoredata(String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, global.getBase_url()+"/api.php?mod=store&storeid="+id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // This local delivery holds the store's immediate-delivery flag. It
                            // hides the field of the same name, which keeps the user's choice.
                            String delivery = jsonObject.optString("delivery");
                            String Cash = jsonObject.optString("cashh");
                            String creditcard = jsonObject.optString("creditcard");
                            delivery_cost = jsonObject.optString("delivery_cost");
                            String store_area = jsonObject.optString("district");
                            String in_store = jsonObject.optString("in_store");
                            // Global gets the store's district, which the "now" handler compares
                            // with the selected district.
                            global.setStore_area(store_area);
                            if (special.equals("1")){
                                price.setText("0 ريال");
                                global.setDelivary_cost("0");
                                delivary.setText("0 ريال");
                            }else {
                                price.setText(delivery_cost + " ريال");
                                global.setDelivary_cost(delivery_cost);
                                delivary.setText(delivery_cost + " ريال");
                            }
                            // Total is the cart amount plus Global's delivery cost. For example,
                            // "100" and "15" give "115.0", and a special user gets "100.0".
                            Total_Amount.setText(""+(Float.parseFloat(Amount)+Float.parseFloat(global.getDelivary_cost())));
                            // An option is hidden only when its flag is exactly "0". A missing key
                            // reads as "" and leaves the option visible.
                            if (Cash.equals("0")) {
                                cash_lin.setVisibility(View.GONE);
                            }
                            if (creditcard.equals("0")) {
                                credit_lin.setVisibility(View.GONE);
                            }
                            if (delivery.equals("0")) {
                                now_linear.setVisibility(View.GONE);

                            }
                            if (in_store.equals("0")){
                                store_lin.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same auth-failure sign-out path as in GetOwnerData.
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
                    new Session(getBaseContext()).setLoggedin(false);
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

    /**
     * Loads the user's last saved address. It shows and stores the address at once, then asks the
     * server whether the store delivers to that district and updates visibility when the answer
     * arrives.
     */
    private void getlastaddress() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, global.getBase_url()+"/api.php?mod=last_address&userid="+global.getUserid(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                            // Missing keys come back as "", so a user with no saved address leaves
                            // the address row hidden and an empty address id in Global.
                            final String addressid =  jsonObject.optString("addressid");
                            final String  district = jsonObject.optString("district");
                            final String addres =  jsonObject.optString("address");
                            final String addresstitle =  jsonObject.optString("addresstitle");
                            // Nested POST that sends the store id and the address's district. Its
                            // message decides whether the address may be used for delivery.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, global.getBase_url()+"/api.php?mod=checkdeliverycost",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try{
                                                JSONObject jsonObject = new JSONObject(response.toString());
                                                String message = jsonObject.getString("message");
                                                // The address counts as deliverable when the message
                                                // contains the expected phrase. Global's
                                                // addressvisable flag then lets done open the order
                                                // dialog.
                                                if (message.contains("متاح للتوصيل")){
                                                    global.setAddressvisable(true);
                                                    address.setVisibility(View.VISIBLE);
                                                    global.setSelected_Address_id(addressid);
                                                    global.setAddressLable(addresstitle);
                                                    global.setAddressName(addres);
                                                }else {
                                                    // When the district is not served, the row is hidden
                                                    // and addressvisable is cleared. The selected
                                                    // district is reset to the store's own area. The
                                                    // address id set below is kept, but done still
                                                    // refuses the order because addressvisable is false.
                                                    address.setVisibility(View.GONE);
                                                    global.setAddressvisable(false);
                                                    global.setSelected_district(global.getStore_area());

                                                }

                                            }catch (Exception e){
                                                // A missing message key or unreadable JSON is shown
                                                // to the user as a toast with the exception text.
                                                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();

                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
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
                                        new Session(getBaseContext()).setLoggedin(false);
                                        editor.commit();
                                    } catch (Exception e) {
                                    }
                                    Intent i = new Intent(getApplicationContext(), Login.class);
                                    startActivity(i);
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    // Sends the store id held by Global, not the Id field taken
                                    // from the Intent.
                                    params.put("storeid", global.getStore_id());
                                    params.put("district",district);
                                    return params;
                                }
                            };
                            stringRequest.setShouldCache(false);
                            MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
                            // These values are stored before the delivery check returns, so for a
                            // short time the address appears selected whatever the server will
                            // answer.
                            global.setSelected_Address_id(addressid);
                            global.setAddressLable(addresstitle);
                            global.setAddressName(addres);
                            TextView name = (TextView) findViewById(R.id.name);
                            TextView labletxt = (TextView) findViewById(R.id.labletxt);
                            // The row is shown only when the address text is non-empty. An empty
                            // address leaves the row as it was.
                            if (addres!=null){
                                if (addres.length()>0){
                                    address.setVisibility(View.VISIBLE);
                                }
                            }
                            name.setText(addres);
                            labletxt.setText(addresstitle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                    new Session(getBaseContext()).setLoggedin(false);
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

    //--------ReqDate Time Del-----------
    public void getlater_time(String ID) {
        // Fetches the store again, this time for its delivery time slots. It builds the adapter
        // for the later-delivery list from them.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, global.getBase_url()+"/api.php?mod=store&storeid="+ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // getJSONArray throws when "deliverytime" is missing. The catch below
                            // then skips the adapter, and the later option stays visible but has
                            // no slots.
                            JSONArray jsonArray = jsonObject.getJSONArray("deliverytime");
                            // With no slots at all, the later-delivery option is hidden so it
                            // cannot be chosen.
                            if (jsonArray.length() == 0){
                                later_linear.setVisibility(View.GONE);
                            }
                            //Put data to array
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each slot's start and end are built by joining the hour and its
                                // day-part fields with a space.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String deliverytimeid = jsonObject1.getString("deliverytimeid");
                                String dayname = jsonObject1.getString("dayname");
                                String from_h = jsonObject1.getString("from_h");
                                String from_dn = jsonObject1.getString("from_dn");
                                String to_h = jsonObject1.getString("to_h");
                                String to_dn = jsonObject1.getString("to_dn");
                                String price = jsonObject1.getString("price");
                                // The special flag is read from Global, which GetOwnerData fills.
                                // A special user sees every slot priced "0".
                                if (global.getSpecial().equals("1")){
                                    price = "0";
                                }
                                list_dlivery.add(new Model_delivery_time(deliverytimeid, dayname, from_h + " " + from_dn, to_h + " " + to_dn, price));
                            }
                            // The adapter is created once the whole list has been read, and it is
                            // given this activity.
                            adapter_dlivery = new delivery_time_Adapter(checkout.this, list_dlivery);
                            recyclerView_dlivery.setAdapter(adapter_dlivery);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                    new Session(getBaseContext()).setLoggedin(false);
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

    /**
     * Handler for the order button. It requires a payment method, a selected address id and a
     * delivery mode. It then asks, in a bottom dialog, how to handle availability before sendreq
     * posts the order.
     */
    public void done(View view) {
        // All three values must be non-empty. For example, choosing cash and "now" without any
        // saved address shows the complete-the-data toast.
        if (payment.length()>0 && global.getSelected_Address_id().length()>0&&delivery.length()>0) {
            AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
            view.startAnimation(buttonClick);
            // The address must also have passed the server's delivery check; otherwise the toast
            // asks the user to choose a delivery address.
            if (global.getAddressvisable()) {
                aviliblity = new Dialog(this, android.R.style.Theme_Dialog);
                aviliblity.setContentView(R.layout.avaliblity_dialog);
                aviliblity.setCancelable(true);
                aviliblity.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                Window window = aviliblity.getWindow();
                // Full width, content height and bottom gravity make the dialog sit along the
                // bottom edge of the screen.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
                smiller = (RadioButton) aviliblity.findViewById(R.id.smiller);
                cancel_product = (RadioButton) aviliblity.findViewById(R.id.cancel_product);
                cancel_order = (RadioButton) aviliblity.findViewById(R.id.cancel_order);
                save = (LinearLayout) aviliblity.findViewById(R.id.save);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps the checked option to "1", "2" or "3". If none is checked,
                        // availability keeps its old value, which is null on the first order.
                        if (smiller.isChecked()) {
                            availability = "1";
                        }
                        if (cancel_product.isChecked()) {
                            availability = "2";
                        }
                        if (cancel_order.isChecked()) {
                            availability = "3";
                        }
                        // The dialog closes before the connection check, so the retry dialog, if
                        // needed, is not stacked over it.
                        aviliblity.dismiss();
                        if (global.connection()){
                            sendreq();
                        }else {
                            no_connection.show();
                            try_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    no_connection.dismiss();
                                    if (global.connection()){
                                        sendreq();
                                    }else {
                                        if (!no_connection.isShowing()){
                                            no_connection.show();
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
                aviliblity.show();
            }else {
                Toast.makeText(this, "رجاء اختيار عنوان التوصيل", Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(this, "برجاء اكمال كافه البيانات لاتمام الطلب", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the order JSON from the store, the user, Global's address and slot, the chosen codes
     * and the cart, then posts it. Nothing is sent when Global has no cart. A successful reply
     * stores the cart and shows the confirmation dialog.
     */
    private void sendreq(){
        if (global.getCart()!=null) {
            list_cart = global.getCart();
            final JSONObject finalObject = new JSONObject();
            try {
                finalObject.put("storeid",Id);
                finalObject.put("userid",global.getUserid());
                // done has already required a non-empty address id, so the toast branch only
                // matters if sendreq is reached another way. In that case the order is built
                // without addressid.
                if (global.getSelected_Address_id().length()>0) {
                    finalObject.put("addressid",global.getSelected_Address_id());
                }else {
                    Toast.makeText(this,"رجاء اختيار عنوان التوصيل",Toast.LENGTH_LONG).show();
                }
                finalObject.put("payment",payment);
                // org.json drops a key whose value is null, so with no availability option chosen
                // the order has no availability field.
                finalObject.put("availability",availability);
                finalObject.put("delivery",delivery);
                // The delivery fee is taken from the label's first token, for example "15 ريال"
                // gives "15". Special users send "0" no matter what the label shows.
                String del_val = delivary.getText().toString().split(" ")[0];
                if (special.equals("1")){
                    del_val = "0";
                }
                finalObject.put("delivery_cost", del_val);
                // The slot id and the date come from Global. The "now" handler sets the date; code
                // that stores the selected slot is what sets the other.
                finalObject.put("deliverytime", global.getSelected_delevier_time());
                finalObject.put("order_date", global.getDelivary_date());
                // total is the cart amount from the total label, for example "100 ريال" gives
                // "100". It does not include the delivery fee or the discount, which are sent as
                // their own fields.
                String tot_val = total.getText().toString().split(" ")[0];
                finalObject.put("total", tot_val);
                finalObject.put("fee", "0");
                finalObject.put("promo_code",pormocode.getText().toString());
                finalObject.put("discount",discound);
                // Each cart item becomes an object with its product id, count, price id and unit
                // price.
                for (int i = 0; i < list_cart.size(); i++) {
                    JSONObject product = new JSONObject();
                    product.put("product_id", list_cart.get(i).getProduct_id());
                    product.put("count", list_cart.get(i).getCount());
                    product.put("product_prices_id", list_cart.get(i).getPrice_id());
                    product.put("product_price", list_cart.get(i).getProduct_price());
                    jsonArray.put(product);
                }
                finalObject.put("products", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringRequest stringRequest = new StringRequest(Request.Method.POST, global.getBase_url() + "/api.php?mod=order",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Parses only from the first "{" to the last "}", so any text the
                                // server adds around the JSON is ignored. For example,
                                // "x{\"itemid\":7}" parses as {"itemid":7}. With no braces at all,
                                // substring throws and is caught below.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                // getString throws when status is missing, so such a reply never
                                // reaches the confirmation dialog.
                                jsonObject.getString("status");
                                String reqid = jsonObject.getString("itemid");

                                // Copies the current cart into new_cart_list and makes that list
                                // the cart. The cart is then serialized with Gson into the
                                // "listString" preference, and the session's on-cart flag is set.
                                for (int i = 0;i<global.getCart().size();i++){
                                    new_cart_list.add(global.getCart().get(i));
                                }
                                global.setCart(new_cart_list);
                                Gson gson = new Gson();
                                String listString = gson.toJson(global.getCart(), new TypeToken<ArrayList<Model_items>>() {}.getType());
                                session.Setoncard(true);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("listString", listString);
                                editor.commit();
                                // The confirmation dialog cannot be cancelled, so the user leaves
                                // it only through the home or last-orders buttons.
                                Done = new Dialog(checkout.this, android.R.style.Theme_Dialog);
                                Done.setContentView(R.layout.order_done_dialog);
                                Done.setCancelable(false);
                                Done.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                Done.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                go_home = (LinearLayout) Done.findViewById(R.id.go_home);
                                go_lastorder = (LinearLayout) Done.findViewById(R.id.go_lastorder);
                                order_num = (TextView) Done.findViewById(R.id.order_num);
                                // Shows the order id from the reply's itemid field, prefixed with
                                // "#".
                                order_num.setText("#"+reqid);
                                go_home.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(checkout.this, Home.class);
                                        // Home is opened with byloc set to "0".
                                        i.putExtra("byloc", "0");
                                        startActivity(i);
                                    }
                                });
                                go_lastorder.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(checkout.this, LastOrders.class);
                                        startActivity(i);
                                    }
                                });
                                Done.show();
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same auth-failure handling as the loading requests: clear the stored login
                    // keys and open Login.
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
                        new Session(getBaseContext()).setLoggedin(false);
                        editor.commit();
                    } catch (Exception e) {
                    }
                    Intent i = new Intent(getApplicationContext(), Login.class);
                    startActivity(i);
                }
            }) {

                // The order goes out as a raw JSON body, so the type header declares JSON in
                // UTF-8. getParams is not used for this request.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    byte[] body = null;
                    try {
                        body = finalObject == null ? null : finalObject.toString().getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return body;
                }
            };
            stringRequest.setShouldCache(false);
            MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        }
    }

    /**
     * Posts the typed promo code with the store and user ids. If the server accepts it, the
     * discount is applied to Total_Amount as a fixed amount or a percentage of the cart. The clear
     * icon resets the code and the total.
     */
    public void Add_discount(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, global.getBase_url()+"/api.php?mod=check_promo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            // The delivery cost is parsed before the reply. A missing or
                            // non-numeric cost throws and ends up in the catch's toast.
                            final float deli = Float.parseFloat(global.getDelivary_cost());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String status = jsonObject.getString("status");
                                // Any status other than "done" marks the code invalid and shows
                                // the server's message.
                                if (status.equals("done")) {
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    String value = object.getString("value");
                                    String type = object.getString("type");
                              if (type.equals("amount")) {
                                    // A fixed-amount discount larger than the cart is refused. For
                                    // example, 150 off a cart of 100 shows the invalid icon and
                                    // leaves discound unchanged.
                                    if (Float.parseFloat(value) > Float.parseFloat(Amount)) {
                                        result.setImageResource(R.drawable.invalid);
                                        Toast.makeText(getApplicationContext(), "قيمة الخصم اكبر من قيمة المشتريات يرجى اضافة مشتريات اخرى", Toast.LENGTH_SHORT).show();
                                    } else {
                                        result.setImageResource(R.drawable.valid);
                                        result.setEnabled(false);
                                        // Amount 100, discount 20 and delivery 15 give 100 − 20 +
                                        // 15 = 95.0. Disabling result keeps the valid icon from
                                        // being tapped again.
                                        Total_Amount.setText("" + (Float.parseFloat(Amount) - Float.parseFloat(value) + deli));
                                        discound = Float.parseFloat(value);
                                    }
                                }else {
                                    result.setImageResource(R.drawable.valid);
                                    result.setEnabled(false);
                                    // Any type other than "amount" is treated as a percentage of
                                    // the cart. For example, value 10 on Amount 100 gives a
                                    // discount of 10, and with delivery 15 the total is 105.0.
                                    discound =  Float.parseFloat(Amount)*Float.parseFloat(value)/100;
                                    Total_Amount.setText("" + (Float.parseFloat(Amount) - discound + deli));
                                }
                            } else {
                                result.setImageResource(R.drawable.invalid);
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            // The clear icon is shown after any reply, valid or not. It holds the
                            // delivery cost read at that moment.
                            clear.setVisibility(View.VISIBLE);
                            clear.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pormocode.getText().clear();
                                    discound = 0;
                                    // Clearing empties the code, sets discound to 0 and restores
                                    // the cart plus delivery total. For example, 100 + 15 gives
                                    // 115.0.
                                    Total_Amount.setText("" + (Float.parseFloat(Amount) + deli));
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                    new Session(getBaseContext()).setLoggedin(false);
                    editor.commit();
                } catch (Exception e) {
                }

                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The code is sent exactly as typed, including an empty string when the field is
                // blank.
                params.put("promocode",pormocode.getText().toString());
                params.put("storeid",Id);
                params.put("userid",global.getUserid());

                return params;
            }
        };
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Handler that opens the Address screen. When the user comes back, onRestart shows the address
     * that screen left in Global.
     */
    public void Add_Address(View view) {
        Intent i = new Intent(checkout.this, Address.class);
        startActivity(i);
    }

    @Override
    protected void onRestart() {
        // Refreshes the address row from Global, since the Address screen may have changed the
        // stored address and its visibility flag.
        LinearLayout address = (LinearLayout) findViewById(R.id.address);
        TextView name = (TextView) findViewById(R.id.name);
        TextView labletxt = (TextView) findViewById(R.id.labletxt);
        // The row is shown only when Global has a non-empty address name and the address passed
        // the delivery check. A null name leaves visibility unchanged but still clears both
        // labels.
        if (global.getAddressName()!=null) {
            if (global.getAddressName().length() > 0 && global.getAddressvisable()) {
                address.setVisibility(View.VISIBLE);
            } else {
                address.setVisibility(View.GONE);
            }
        }
        name.setText(global.getAddressName());
        labletxt.setText(global.getAddressLable());
        super.onRestart();
    }
}
