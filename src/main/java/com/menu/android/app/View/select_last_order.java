/*
 * Shows the details of one past order and offers the actions that apply to it. onCreate first
 * fills the header from the launching Intent, then GetData fetches the full order with an
 * authorized GET and fills the totals, the driver row, the payment row and the product list. From
 * this screen the user can cancel the order through a dialog that loads reasons and then posts the
 * cancellation, call the assigned driver, open a payment page, or rate a delivered order through a
 * dialog that posts a review. Requests go through the shared MySingleton Volley queue and start
 * only when the Global connection check passes; otherwise a retry dialog is shown. The fields
 * orderid, shop_id and driver_phone are set while loading and later read by the cancel, rate, call
 * and payment handlers.
 */
package com.menu.android.app.View;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonArrayRequest;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Controller.cancel_reason_Adapter;
import com.menu.android.app.Controller.select_last_order_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.Model.Model_product_prop;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class select_last_order extends AppCompatActivity {

    RecyclerView recyclerView_cart;
    /**
     * Product rows built from the order's "products" array. The list is created empty once in
     * onCreate and GetData only appends to it, so each successful load adds its rows after any
     * rows already there.
     */
    List<Model_items> list_cart;
    select_last_order_Adapter adapter;
    /**
     * Set from the order data in GetData before GetData can open the rating dialog, so sendrate
     * has a value to post as shop_id.
     */
    String shop_id;
    private Session session;
    SharedPreferences sharedPreferences;
    ImageView back;
    /**
     * Taken from the "orderId" extra in onCreate and replaced by the "orderid" extra when that one
     * is present; cancel, rate and payment all use this value.
     */
    String orderid;
    /**
     * Seeded from the Intent extras so the header shows at once; GetData replaces statues, datee
     * and codee with server values once the order loads.
     */
    String statues = "", namee = "", codee = "";
    String datee = "";
    /**
     * Set from driver_mobile_number in GetData, or from driverphone in GetDsata.
     */
    String driver_phone = "";
    /**
     * Read from preferences only when the Session reports a login, so it stays null otherwise.
     */
    String user_id;
    Global global;
    TextView status,numm,cash_credit;
    TextView name, Total_Amount;
    TextView count, total;
    TextView date, string_home,name_del, addresstitle ,charges ,fees ,delivary,address, discound;
    LinearLayout pay , driver;
    RatingBar rating;
    LinearLayout dis_linear ;
    Dialog rate_dialog;
    EditText opinion;
    LinearLayout add_rate;
    /**
     * cancel_order is rebuilt on each cancel tap. no_connection is one shared dialog, and every
     * offline path rebinds try_again's listener, so a retry repeats whichever action went offline
     * last.
     */
    Dialog cancel_order , no_connection;
    LinearLayout try_again;
    Typeface my_type,my_type_bold;
    EditText other;

    /**
     * Cancel reasons shown in the cancel dialog; each reasons response replaces the whole list.
     */
    List<Model_product_prop> list;
    RecyclerView reasons;
    cancel_reason_Adapter adapter_reas;
    ImageView call_store;
    TextView discount;
/**
 * Comma-joined addition names of the product being parsed, reset to empty for each product.
 */
String addtions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_last_order);
        numm = (TextView) findViewById(R.id.num);
        discound = (TextView) findViewById(R.id.discount);
        // One retry dialog serves every network action. Because it is not cancelable, the user can
        // leave it only through try_again.
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);

        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        // A transparent window background lets only the layout's own shape show, not the default
        // dialog frame.
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        back = (ImageView) toolbar.findViewById(R.id.backImg);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        string_home = (TextView) findViewById(R.id.txt);

        driver = (LinearLayout) findViewById(R.id.driver);
        name_del = (TextView) findViewById(R.id.name_del);
        discount = (TextView) findViewById(R.id.discount);
        dis_linear = (LinearLayout) findViewById(R.id.dis_linear);
        call_store = (ImageView) findViewById(R.id.call_store) ;
        charges = (TextView) findViewById(R.id.charges);
        count = (TextView) findViewById(R.id.count);
       total = (TextView) findViewById(R.id.total);
        pay = (LinearLayout) findViewById(R.id.pay);
        fees = (TextView) findViewById(R.id.fees);
        Total_Amount = (TextView) findViewById(R.id.Total_Amount);
        delivary = (TextView) findViewById(R.id.delivary);
        getSupportActionBar().setTitle("");
        string_home.setText("طلباتى السابقة");
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        global = (Global) getApplicationContext();
        Intent intent = getIntent();
        // The status, date, name and code extras may be absent; getStringExtra then returns null,
        // and those fields show empty until GetData fills them.
        orderid = intent.getStringExtra("orderId");
       statues = intent.getStringExtra("status");
            datee = intent.getStringExtra("date");
            namee = intent.getStringExtra("name");
            codee = intent.getStringExtra("code");
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        session = new Session(getBaseContext());
        // user_id is read only for a logged-in session; sendrate receives it as passed.
        if (session.loggedin()) {
            user_id = sharedPreferences.getString("userid", "");
        }

        // The lowercase "orderid" extra overrides "orderId", so either key works, with "orderid"
        // winning when both are sent.
        try {
            if (intent.getStringExtra("orderid") != null) {
                orderid = intent.getStringExtra("orderid");

            }
        } catch (Exception e) {
        }
        addresstitle = (TextView) findViewById(R.id.addresstitle);
        name = (TextView) findViewById(R.id.name);
        date = (TextView) findViewById(R.id.date);
        status = (TextView) findViewById(R.id.status);
        // Showing the Intent values right away keeps the header filled while the request runs;
        // GetData later overwrites these same views.
        date.setText(datee);
        name.setText(namee);
        numm.setText(codee);
        status.setText(statues);

        list = new ArrayList<>();

        address = (TextView) findViewById(R.id.address);
        list_cart = new ArrayList<>();
        cash_credit = (TextView) findViewById(R.id.cash_credit);

        // The connection is checked once here. When offline, try_again dismisses the dialog and
        // then either loads the order or shows the dialog again if the check still fails.
        if (global.connection()){
            GetData(orderid);
        }else {no_connection.show();
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    no_connection.dismiss();
                    if (global.connection()) {
                        GetData(orderid);
                    } else {
                        // The isShowing guard prevents a second show call on a dialog that is
                        // already visible.
                        if (!no_connection.isShowing()) {
                            no_connection.show();
                        }
                    }
                }
            });
        }
        // The list is configured after GetData is queued. Volley delivers responses on the main
        // thread, so the response cannot run before onCreate returns and the adapter is set on a
        // configured view.
        recyclerView_cart = (RecyclerView) findViewById(R.id.itemsRecy);
        // A grid with a span count of 1 lays the products out as a single column.
        final RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView_cart.setLayoutManager(mLayoutManager);
        recyclerView_cart.setHasFixedSize(true);

        call_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing until a driver phone is known.
                if (driver_phone.length() > 0){
                    // The permission request is asynchronous. This branch asks for CALL_PHONE with
                    // request code 1 and then re-checks at once, so it places the call only if the
                    // permission is already granted by the time of that check.
                    if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(select_last_order.this, new String[]{Manifest.permission.CALL_PHONE},1);

                        // ACTION_CALL dials straight away instead of opening the dialer, which is
                        // why the CALL_PHONE permission is needed.
                        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(("tel:"+driver_phone)));
                        if (ActivityCompat.checkSelfPermission(select_last_order.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        } else {
                            startActivity(i);
                        }
                    }else {
                        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(("tel:"+driver_phone)));
                        if (ActivityCompat.checkSelfPermission(select_last_order.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        } else {
                            startActivity(i);
                        }

                    }

                }

            }
        });

    }

    /**
     * Takes the tapped view, gives it a brief fade, and builds a fresh cancel dialog. The reasons
     * and other fields are rebound to this dialog's views, and cancel_orderReq reads them when the
     * user confirms.
     */
    public void cancel_order(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        cancel_order = new Dialog(this, android.R.style.Theme_Dialog);

        cancel_order.setContentView(R.layout.cancel_order);
        reasons = (RecyclerView) cancel_order.findViewById(R.id.cancel);
        final RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        reasons.setLayoutManager(mLayoutManager);
        reasons.setHasFixedSize(true);
        other = (EditText) cancel_order.findViewById(R.id.other);
        // Hands the free-text reason field to Global. cancel_orderReq later decides between this
        // field and Global's stored reason by checking whether the field is visible.
        global.setOther(other);
        if (global.connection()) {
            // Reasons load asynchronously; the dialog below is shown right away, and its list
            // fills in when the response arrives.
            getcancel_reasons();

        } else {
            no_connection.show();
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    no_connection.dismiss();
                    if (global.connection()) {
                        getcancel_reasons();
                    } else {
                        if (!no_connection.isShowing()) {
                            no_connection.show();
                        }
                    }
                }
            });
        }

     LinearLayout confirm_cancel= (LinearLayout)cancel_order.findViewById(R.id.confirm_cancel);
        confirm_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection is checked again on every confirm tap, not only when the dialog
                // opens.
                if (global.connection()) {
                    cancel_orderReq();
                } else {
                    no_connection.show();
                    try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            no_connection.dismiss();
                            if (global.connection()) {
                                cancel_orderReq();
                            } else {
                                if (!no_connection.isShowing()) {
                                    no_connection.show();
                                }
                            }
                        }
                    });
                }

            }
        });
        cancel_order.setCancelable(true);
        cancel_order.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        cancel_order.show();

    }
    /**
     * Posts the cancellation as form parameters without auth headers and identifies the user
     * through the userid parameter. On a reply, it shows the server's message, closes the dialog
     * and opens LastOrders.
     */
    private void cancel_orderReq( ) {
        StringRequest strReq = new StringRequest(Request.Method.POST, global.getBase_url()+"/api.php?mod=cancelorder", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    // getString throws when "message" is missing or the body is not JSON; the
                    // catch then shows the exception message as a toast, and the dialog stays
                    // open.
                    JSONObject jsonObject = new JSONObject(response.toString());
                     String msg =jsonObject.getString("message");
                    Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                    cancel_order.dismiss();
                    Intent i = new Intent(select_last_order.this, LastOrders.class);
                    startActivity(i);

                } catch (Exception e) {


                    Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();

                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only authentication failures are handled. Timeouts, network errors and server
                // errors return here with no feedback to the user.
                if (!(volleyError instanceof AuthFailureError)) return;
                try {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Clears the stored area, city, token and user id and marks the session as
                    // logged out; commit writes them synchronously before Login opens.
                    editor.putString("AreaID", "");
                    editor.putString("AreaName", "");
                    editor.putString("CityID", "");
                    editor.putString("CityName", "");
                    editor.putString("token", "");
                    editor.putString("userid", "");
                    new Session(getBaseContext()).setLoggedin(false);
                    editor.commit();
                } catch (Exception ex) {


                }

                // Login opens even if clearing the preferences threw, because the empty catch lets
                // control reach this point.
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);

            } }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
               params.put("orderid", orderid);
                // Typed text is sent only when it is non-empty and its field is visible. For
                // example, if text was typed and the field was then hidden, the reason stored in
                // Global is sent instead.
                if (other.getText().toString().length() > 0 && other.isShown()){

                    params.put("comment", other.getText().toString());
                } else {                  params.put("comment", global.getCancel_reason());
                }
                // The user id comes from Global, not from the user_id field read in onCreate.
                params.put("userid", global.getUserid());

                return params;
            }


        };
        // Turning off caching makes each confirm reach the server instead of reusing an earlier
        // response.
        strReq.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(strReq);

    }


    /**
     * Fetches the cancel reasons as a JSON array of objects with id and title, and binds them to
     * the list in the cancel dialog.
     */
    private void getcancel_reasons() {

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(global.getBase_url() + "/api.php?mod=canc_reason",
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A new list for each response keeps repeated loads from piling up
                        // duplicate reasons.
                        list = new ArrayList<>();
                        for (int l = 0; l < response.length(); l++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(l);

                                // optString yields "" for a missing key, so an entry without an id
                                // or title still becomes a row.
                                String id = jsonObject.optString("id");
                                String title = jsonObject.optString("title");

                                list.add(new Model_product_prop(title, " ", "" , id));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A fixed entry with id "100" is always appended after the server's
                        // reasons; for example, three reasons from the server give four rows, with
                        // id "100" last.
                        list.add(new Model_product_prop("سبب اخر", "", "", "100"));
                        // A new adapter is created for each response so the dialog always shows
                        // the latest list.
                        adapter_reas = new cancel_reason_Adapter(select_last_order.this, list);
                        reasons.setAdapter(adapter_reas);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only authentication failures are handled: login data is cleared and Login opens.
                // Other errors leave the reason list empty.
                if (!(volleyError instanceof AuthFailureError)) return;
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
                } catch (Exception ex) {


                }

                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);

            }
        }
        );
        jsonArrayRequest.setShouldCache(false);

        // Adding request to request queue
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonArrayRequest);

    }


    /**
     * Loads one order with an authorized GET to /order/{id} and fills the whole screen from the
     * "Data" object. It is called from onCreate and from the retry dialog, and it may open the
     * rating dialog once loading is done.
     */
    public void GetData(String Order_id) {


        StringRequest strReq = new StringRequest(Request.Method.GET, global.getBase_url()+"/order/" + Order_id, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
// Logs the raw body at verbose level before parsing.
Log.v("ressss", response);
                try {
                    // The slice runs from the first "{" to the last "}", so any text the server
                    // prints before or after the JSON object is dropped before parsing. A reply
                    // with no "{" makes substring throw, and a non-numeric amount makes the
                    // parseDouble calls throw; the catch below takes both.
                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));


                    // Any Status other than "Success" leaves the screen as the Intent filled it,
                    // with no error shown.
                    if (jsonObject.optString("Status").equals("Success")) {
                        JSONObject Data = jsonObject.getJSONObject("Data");
                        shop_id = Data.optString("shop_id");
                        String sales_tax = Data.optString("sales_tax");
                        String price_delivery = Data.optString("price_delivery");
                        String payment_cash = Data.optString("payment_cash");
                        String payment_card = Data.optString("payment_card");
                        String total_price = Data.optString("total_price");
                        String order_rated = Data.optString("order_rated");
                        String discount = Data.optString("discount");
                        String service_charges = Data.optString("service_charges");
                        String user_address = Data.optString("user_address");
                        String payment_type = Data.optString("payment_type");
                        String order_payment_status = Data.optString("order_payment_status");

                        String order_status = Data.optString("order_status");
                        // getJSONObject throws when created_at is missing; the catch below then
                        // stops the fill, and nothing after this point is set.
                        JSONObject created_at = Data.getJSONObject("created_at");
                        String created_date = created_at.optString("date");
                         String driver_id = Data.optString("driver_id");
                        // "0" means no driver. Any other value, including "" when the key is
                        // missing, shows the driver row.
                        if (!driver_id.equals("0")){
                            driver.setVisibility(View.VISIBLE);
                            String drivername =  Data.optString("driver_username");
                            String driverphone =  Data.optString("driver_mobile_number");
                            name_del.setText(drivername);
                            // driver_phone stays empty until a driver is found. While it is empty,
                            // the call button does nothing.
                            driver_phone=driverphone;

                        }
                        // Only the part before the first space is shown, so a "day time" value
                        // shows "day". Splitting an empty string still gives one empty element, so
                        // get(0) is always valid.
                        List<String> date_parts = Arrays.asList(created_date.split(" "));

                        // A missing "name" extra leaves namee null; it is replaced with "" before
                        // it is shown.
                        if (namee==null){
                            namee = "";
                        }
                        // The pay row is visible only when payment_type is "visa" and
                        // order_payment_status is "unpaid"; every other combination hides it.
                        if (payment_type.equals("visa")){
                            if (order_payment_status.equals("unpaid")){
                                pay.setVisibility(View.VISIBLE);
                            }else {
                                pay.setVisibility(View.GONE);
                            }

                        }else {
                            pay.setVisibility(View.GONE);
                        }
                        // Server values replace the Intent values; codee becomes "#" plus the
                        // requested id, so id 57 shows "#57".
                        statues = order_status;
                        datee = date_parts.get(0);
                        codee= "#"+Order_id;
                        date.setText(datee);
                        name.setText(namee);
                        numm.setText(codee);
                        // Each known status code gets its own Arabic label and color. An unknown
                        // code leaves the status view showing the Intent's status text.
                        if (statues.equals("waiting")){
                            status.setText("جارى المراجعه");
                            status.setTextColor(Color.parseColor("#f78d1e"));
                        }else if (statues.equals("process")) {
                            status.setText("جارى التجهيز");
                            status.setTextColor(Color.parseColor("#333333"));
                        } else if (statues.equals("shipping")) {
                            status.setText("جارى التوصيل");
                            status.setTextColor(Color.parseColor("#f6c607"));
                        } else if (statues.equals("driver_arrived")) {
                            status.setText("المندوب فى الموقع");
                            status.setTextColor(Color.parseColor("#f6c607"));
                        } else if (statues.equals("closed")) {
                            status.setText("تم التوصيل");
                            status.setTextColor(Color.parseColor("#1ce094"));
                        }else if (statues.equals("refuse")) {
                            status.setText("تم الالغاء");
                            status.setTextColor(Color.parseColor("#e2282d"));
                        }
                        String price_before_discount = Data.optString("price_before_discount");
                        String price_after_discount = Data.optString("price_after_discount");
                        // The four doubles are added before the currency label is appended,
                        // because + evaluates left to right: 50 + 5 + 2 + 10 gives "67.0" and then
                        // the label. An empty field from optString makes parseDouble throw, and
                        // the catch skips the rest of the fill. The branches below replace this
                        // text.
                        Total_Amount.setText(Double.parseDouble(total_price) + Double.parseDouble(sales_tax) + Double.parseDouble(service_charges) + Double.parseDouble(price_delivery) + " ريال");

                        // The rating dialog opens for a closed order, or for one whose status
                        // equals the Arabic label, when order_rated is "0". It uses the orderid
                        // field rather than the Order_id argument.
                        if ((statues.equals("تم التوصيل") || statues.equals("closed")) && order_rated.equals("0")) {
                            rate(orderid);
                        }
                        charges.setText(service_charges+" ريال");
                        fees.setText(sales_tax+" ريال");

                      // Discount is compared as the exact string "0.00". Any other text, such as
                      // "0", takes the discount branch and shows the discount row.
                      if (discount.equals("0.00")){
                          total.setText(price_before_discount+" ريال");
                          // With price 100, tax 15, charges 0 and delivery 10, this shows "125.0"
                          // followed by the currency label.
                          Total_Amount.setText(Double.parseDouble(price_before_discount) + Double.parseDouble(sales_tax) + Double.parseDouble(service_charges) + Double.parseDouble(price_delivery) + " ريال");


                      }else {
                          total.setText(price_after_discount+" ريال");
                          Total_Amount.setText(Double.parseDouble(price_after_discount) + Double.parseDouble(sales_tax) + Double.parseDouble(service_charges) + Double.parseDouble(price_delivery) + " ريال");
                          dis_linear.setVisibility(View.VISIBLE);
                          discound.setText(discount+" ريال");


                      }
                        delivary.setText(price_delivery+" ريال");

                  address.setText(user_address);
                        // When both flags are "1", the card label wins because it is set second.
                        if (payment_cash.equals("1")){
                            cash_credit.setText("دفع عند الاستلام");

                        }
                        if (payment_card.equals("1")){
                            cash_credit.setText("دفع بالانترنت");

                        }


                        // getJSONArray and each getString throw if a key is missing. The loop then
                        // stops, and rows already appended stay in list_cart but are not shown,
                        // since the adapter below is never set.
                        JSONArray jsonArray = Data.getJSONArray("products");
                        for (int ii = 0; ii < jsonArray.length(); ii++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(ii);
                            String product_price = jsonObject1.getString("product_price");
                            String count = jsonObject1.getString("count");
                            String product_name = jsonObject1.getString("product_name");
                            String product_size = jsonObject1.getString("product_size");
                            String cat_name = jsonObject1.getString("cat_name");

                            JSONArray addition = jsonObject1.getJSONArray("addition");
                                addtions ="";
                            // Names are joined with commas and no leading comma: ["A","B","C"]
                            // gives "A,B,C", and an empty additions array gives "".
                            for (int j = 0 ; j < addition.length() ; j++) {
                                JSONObject addition_item = addition.getJSONObject(j);
                                String product_addition_name = addition_item.getString("product_addition_name");
                                if (j==0) {
                                    addtions = addtions + product_addition_name  ;

                                }else{
                                    addtions = addtions + ","+ product_addition_name  ;
                                }

                            }

                            list_cart.add(new Model_items(count, addtions, product_size, product_price, product_name, "", cat_name));

                        }

                               // The adapter is created over the shared list_cart once all
                               // products have been appended.
                               adapter = new select_last_order_Adapter(select_last_order.this, list_cart);
                        recyclerView_cart.setAdapter(adapter);

                    }


                } catch (JSONException | StringIndexOutOfBoundsException | NumberFormatException e) {
                    // This catch covers JSON, substring and number errors; the screen keeps
                    // whatever was set before the throw.
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only authentication failures are handled: stored login data is cleared, the
                // session is marked logged out, and Login opens.
                if (!(volleyError instanceof AuthFailureError)) return;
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
                } catch (Exception ex) {


                }

                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                 }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept-Language", "1");
                headers.put("Accept", "application/json");
                // Sends the token held by Global as a bearer credential, together with the device
                // SDK level and the app version name.
                headers.put("Authorization", "Bearer  " + global.getToken());
                headers.put("mobile_version", Build.VERSION.SDK_INT + "");
                try {
                    // When the package lookup fails, the app_version header is left out, and the
                    // request still goes out with the other headers.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    headers.put("app_version", pInfo.versionName + "");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return headers;
            }


        };
        strReq.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq);


    }


    /**
     * Loads an order from the same path but reads it as a JSON array whose elements use a
     * different field set: o_status, o_statusInt, totalwithfee, items and so on. Each element
     * fills the header, payment, driver and address views, and may open the rating dialog.
     */
    public void GetDsata(String Order_id) {


        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(global.getBase_url() + "/order/" + Order_id,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject jsonObject = response.getJSONObject(i);
                                String o_statusInt = jsonObject.optString("o_statusInt");
                                String o_status = jsonObject.optString("o_status");
                                String gpsaddress = jsonObject.optString("address");
                                String addtitle = jsonObject.optString("addresstitle");
                                String Date = jsonObject.optString("lastUpdate");
                                String storephoto = jsonObject.optString("storephoto");
                                String storename = jsonObject.optString("storename");
                                String Total = jsonObject.optString("totalwithfee");
                                String payment = jsonObject.optString("payment");
                                String userrate = jsonObject.optString("userrate");
                                String id = jsonObject.optString("orderid");
                                // Each element overwrites the same views, so with several elements
                                // the last one is what remains on screen.
                                numm.setText("#" + id);

                                // Rating is offered only when o_status equals the Arabic label and
                                // userrate is "0".
                                if (o_status.equals("تم التسليم") && userrate.equals("0")) {
                                    rate(orderid);
                                }

                                // A payment value of "1" shows the cash label; any other value
                                // shows the card label.
                                if (payment.equals("1")) {
                                    cash_credit.setText("دفع عند الاستلام");
                                } else {
                                    cash_credit.setText("دفع بالبطاقه ");
                                }
                                // Status "3" is the only case that shows the driver row and sets
                                // driver_phone.
                                if (o_statusInt.equals("3")) {
                                    driver.setVisibility(View.VISIBLE);
                                    String drivername = jsonObject.optString("drivername");
                                    String driverphone = jsonObject.optString("driverphone");
                                    name_del.setText(drivername);
                                    driver_phone = driverphone;
                                }
                                addresstitle.setText(addtitle);
                                status.setText(o_status);
                                name.setText(storename);
                                date.setText("تاريخ الطلب : " + Date);
                                total.setText(Total + " ريال ");
                                address.setText(gpsaddress);
                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                for (int ii = 0; ii < jsonArray.length(); ii++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(ii);
                                    String itemid = jsonObject1.optString("itemid");
                                    String title = jsonObject1.optString("title");
                                    String custom = jsonObject1.optString("custom");
                                    String quantity = jsonObject1.optString("quantity");
                                    String total_price = jsonObject1.optString("total_price");
                                    String photo = jsonObject1.optString("photo");

                                }


                                adapter = new select_last_order_Adapter(select_last_order.this, list_cart);
                                recyclerView_cart.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A bad element shows its exception as a toast, and the loop goes
                                // on to the next element.
                                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only authentication failures are handled, the same way as in the other requests.
                if (!(volleyError instanceof AuthFailureError)) return;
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
                } catch (Exception ex) {


                }

                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);

            }
        }
        );

        jsonArrayRequest.setShouldCache(false);

        // Adding request to request queue
        MySingleton.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }

    /////////////// рейтинг
    private void rate(final String orderid) {

        rate_dialog = new Dialog(this, android.R.style.Theme_Dialog);

        rate_dialog.setContentView(R.layout.rating_dialog);
        // The dialog cannot be dismissed by the user; only a successful sendrate response closes
        // it.
        rate_dialog.setCancelable(false);


        opinion = (EditText) rate_dialog.findViewById(R.id.opinion);
        rating = (RatingBar) rate_dialog.findViewById(R.id.rating);
        add_rate = (LinearLayout) rate_dialog.findViewById(R.id.add_rate);
        add_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (global.connection()) {
                    // The float rating is truncated by the int cast, so 3.5 stars is sent as 3.
                    sendrate(opinion.getText().toString(), (int) rating.getRating(), orderid, user_id);

                } else {
                    no_connection.show();
                    try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            no_connection.dismiss();
                            if (global.connection()) {
                                sendrate(opinion.getText().toString(), (int) rating.getRating(), orderid, user_id);

                            } else {
                                if (!no_connection.isShowing()) {
                                    no_connection.show();
                                }
                            }
                        }
                    });
                }
            }
        });

        rate_dialog.show();
    }

    /**
     * Posts a review to /review with bearer headers and form parameters for comment, rate, shop_id
     * and order_id. The server's message is always shown, and the dialog closes only on success.
     */
    private void sendrate(final String opinion, final int numStars, final String orderid, final String user_id) {
        StringRequest strReq = new StringRequest(Request.Method.POST, global.getBase_url()+ "/review", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // optString gives "" for missing keys, so the toast can be empty. A Status
                    // other than "Success" keeps the dialog open so the user can try again.
                    String Status = jsonObject.optString("Status");
                    String Message = jsonObject.optString("Message");
                    Toast.makeText(getApplicationContext(), Message,Toast.LENGTH_SHORT).show();
                    if (Status.equals("Success")) {
                        rate_dialog.dismiss();
                    }

                } catch (Exception e) {


                    Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();

                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only authentication failures are handled; any other error leaves the dialog open
                // with no message.
                if (!(volleyError instanceof AuthFailureError)) return;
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
                } catch (Exception ex) {


                }

                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                Map<String, String> headers = new HashMap<>();
                headers.put("Accept-Language", "1");
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer  " + global.getToken());
                headers.put("Accept", "application/json");
                headers.put("mobile_version", Build.VERSION.SDK_INT + "");
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    headers.put("app_version", pInfo.versionName + "");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("comment", opinion);
                params.put("rate", "" + numStars);
                // shop_id comes from GetData, which sets it before it can open this dialog.
                params.put("shop_id", shop_id);
                params.put("order_id", orderid);

                return params;
            }


        };
        strReq.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq);

    }

    /**
     * Opens Payment_link with the order's payment URL. For orderid "57" the URL is the base URL
     * followed by "/pay/order/57". The pay row that leads here is visible only for unpaid visa
     * orders.
     */
    public void payment(View view) {

        Intent i = new Intent(select_last_order.this,Payment_link.class);
        i.putExtra("url" ,global.getBase_url()+"/pay/order/"+orderid );
        startActivity(i);
    }
}
