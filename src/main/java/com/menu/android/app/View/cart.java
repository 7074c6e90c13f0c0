/*
 * Shows the shopping cart held in the app-wide Global object and works out the prices shown under
 * it: subtotal, promo discount, sales tax, service charge, delivery and grand total. onCreate
 * finds the views, hands several labels and values to Global, and groups the cart lines by shop
 * into map, keys and TotalAmount. It then calls getdata, which fills the list and resets any promo
 * state, and GetData, which fetches the first shop's profile for its tax, service and delivery
 * rates and fills in the remaining labels. Add_discount posts the typed promo code and recomputes
 * the same figures from the reply. chose_supermarker copies the final prices into Global and opens
 * Address, or asks the user to log in.
 */
package com.menu.android.app.View;

import android.app.Dialog;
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Controller.Choose_adapter;
import com.menu.android.app.Controller.fav_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_Choose;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class cart extends AppCompatActivity {
    /**
     * Shown when the promo button finds no connection; its try_again row gets its listener in the
     * dis click handler, not here.
     */
    Dialog no_connection;

    /**
     * Loaded from the app's assets in onCreate.
     */
    Typeface my_type,my_type_bold;

    RecyclerView recyclerView_cart;
    /**
     * Holds the cart lines; taken from global.getCart() in onCreate, then rebuilt by getdata with
     * each shop's lines next to each other.
     */
    List<Model_items> list_cart;
    fav_Adapter adapter_cart;

    RecyclerView recyclerView;
    List<Model_Choose> list;
    Choose_adapter adapter;
    Global global;
    TextView items_num,string_home;
    LinearLayout linear_items_num;
     ImageView clear;
    Button dis;
    EditText pormocode;
    ImageView result;
    /**
     * Price labels: total is the subtotal, total_discound the subtotal after discount, disc the
     * discount, fees the sales tax, charges the service charge, delivary the delivery price and
     * Total_Amount the grand total.
     */
    TextView total_discound,Total_Amount,delivary,charges,total,fees,disc;
    /**
     * Grand total, set by GetData, by Add_discount on a valid code and by the clear handler, and
     * handed to Global each time it changes.
     */
    Double grand_total;
    List<Model_items> item;
    /**
     * Maps a shop id to that shop's cart lines in cart order; together with keys it drives the
     * order of the list that getdata builds.
     */
    HashMap<String, ArrayList<Model_items>> map;
    LinearLayout scrolll;

    /**
     * Each shop id is stored as its own value by the grouping loop.
     */
    HashMap<String, String> Store_id;
    HashMap<String, String> Store_img;

    HashMap<String, Integer> count_items;
    HashMap<String, Integer> count;
    /**
     * Per-shop sum of getProduct_price_after, built in onCreate; getdata reads the first shop's
     * entry as the cart total.
     */
    HashMap<String, Float> TotalAmount;
    Button button;
    EditText comment;
    String Amount;

    /**
     * US symbols make DecimalFormat write '.' as the decimal mark whatever the device locale, so
     * the label text can be parsed back later. "##.##" keeps at most two decimals and drops
     * trailing zeros: 12.756 gives "12.76" and 100.0 gives "100".
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Discount in currency units, not a rate; set only when Add_discount accepts a code.
     */
    float discound =  0;
    /**
     * Subtotal minus discount, the base for tax, service charge and grand total. It is 0 when
     * handed to Global in onCreate, before getdata sets it to the cart total.
     */
    float total_after_dis = 0;

    /**
     * Shop ids in the order first seen in the cart; keys.get(0) is the shop whose total and
     * profile this screen uses.
     */
    List<String> keys;
    /**
     * Delivery price text from the shop profile. It is "0" until GetData's reply arrives, so a
     * promo applied before then adds no delivery to the grand total.
     */
    String price_delivery = "0";

    String taxPercentage;
    String servicesPercentage;
    String min_order_price;

    LinearLayout try_again;
    LinearLayout emptycard;
    LinearLayout liner;
    /**
     * Set from the "deletecart" extra; when it is present, Back opens Home instead of just closing
     * this screen.
     */
    String delete;
    /**
     * Builds the screen, picks the empty-cart layout or the filled one, groups the lines by shop
     * and starts the loads; anything that throws here, such as a bad price string, is not caught.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Not cancelable, so only the try_again row or code can close it.
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


            my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
            my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");

            delete = getIntent().getStringExtra("deletecart");
            linear_items_num = findViewById(R.id.linear_items_num);
            items_num = findViewById(R.id.items_num);
            total = findViewById(R.id.total);
            comment = findViewById(R.id.comment);
            result = findViewById(R.id.result);
            charges = findViewById(R.id.charges);
            delivary = findViewById(R.id.delivary);
            total_discound = findViewById(R.id.total_discound);

            disc = findViewById(R.id.disc);

            Total_Amount = findViewById(R.id.Total_Amount);
            fees = findViewById(R.id.fees);
            ImageView backImg = toolbar.findViewById(R.id.backImg);
            string_home = findViewById(R.id.txt);
            getSupportActionBar().setTitle("");
            string_home.setText("سلة التسوق");

            pormocode = findViewById(R.id.pormocode);

            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            clear = findViewById(R.id.clear);
            emptycard = findViewById(R.id.emptycard);
            liner = findViewById(R.id.liner);
            button = findViewById(R.id.button);
            recyclerView_cart = findViewById(R.id.items);
            scrolll = findViewById(R.id.scrolll);
            // A grid of one span lays the cart lines out as a single column.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(cart.this, 1);
            recyclerView_cart.setLayoutManager(mLayoutManager);
            recyclerView_cart.setHasFixedSize(true);
            list_cart = new ArrayList<>();

            // Global is the Application object; these label views and start values are handed to
            // it so they can be reached through Global later, as chose_supermarker does with
            // total_discound.
            global = (Global) getApplicationContext();
            global.setTotala(total);
            global.setTotal_after_dis(total_after_dis);
            global.setTotal_amount(Total_Amount);
            global.setTotal_discound(total_discound);
            global.setFees(fees);
            global.setAmount(grand_total);
            global.setDisc(disc);

            keys = new ArrayList<>();
                // A null cart takes the else branch at the end; an empty list shows the same empty
                // layout, with the button turned into a link to Home.
                if (global.getCart() != null) {
                    scrolll.setVisibility(View.VISIBLE);
                    list_cart = global.getCart();
                    map = new HashMap<>();
                    count_items = new HashMap<>();
                    count = new HashMap<>();
                    TotalAmount = new HashMap<>();
                    Store_img = new HashMap<>();
                    Store_id = new HashMap<>();

                    if (list_cart.size() == 0) {
                        emptycard.setVisibility(View.VISIBLE);
                        liner.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        scrolll.setVisibility(View.GONE);
                        recyclerView_cart.setVisibility(View.GONE);
                        button.setText("تسوق الان");
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
                                v.startAnimation(buttonClick);
                                // Every Home intent in this activity carries byloc "0".
                                Intent i = new Intent(cart.this, Home.class);
                                i.putExtra("byloc", "0");
                                startActivity(i);
                            }
                        });
                    } else {
                        scrolll.setVisibility(View.VISIBLE);
                    }


                    // The item-count badge stays hidden unless the count is above zero.
                    if (global.getCart_items_num() > 0) {
                        linear_items_num.setVisibility(View.VISIBLE);
                        items_num.setText("" + global.getCart_items_num());
                    }

                    dis =  findViewById(R.id.dis);
                    dis.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Nothing is sent while the code field is empty; offline, the retry
                            // dialog opens instead.
                            if (global.connection()) {
                            if (pormocode.getText().length() > 0) {
                                Add_discount();
                            }
                        } else {
                            no_connection.show();

                            // The retry listener is set again each time the check fails. It
                            // dismisses the dialog first and shows it again only if the connection
                            // is still down.
                            try_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    no_connection.dismiss();
                                    if (global.connection()) {
                                        if (pormocode.getText().length() > 0) {
                                            Add_discount();
                                        }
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

                    // Group the cart items by shop and sum each shop's total
                    for (int i = 0; i < list_cart.size(); i++) {
                        item = new ArrayList<>();
                        item.add(list_cart.get(i));
                        // Prices are trimmed and parsed as float; a non-numeric price throws
                        // NumberFormatException out of onCreate.
                        float price = Float.valueOf(list_cart.get(i).getProduct_price_after().trim());
                        // A shop's first line opens its group with a one-element list; later lines
                        // are appended and added to its sum. For example, lines from shops A, B, A
                        // priced 10, 5 and 20 give keys [A, B], map A to two lines and B to one,
                        // TotalAmount A 30 and B 5, and count_items A 2 and B 1.
                        if (!map.containsKey(list_cart.get(i).getShop_id())) {
                            map.put(list_cart.get(i).getShop_id(), (ArrayList<Model_items>) item);
                            keys.add(list_cart.get(i).getShop_id());
                            count_items.put(list_cart.get(i).getShop_id(), 1);
                            TotalAmount.put(list_cart.get(i).getShop_id(), price);
                            Store_id.put(list_cart.get(i).getShop_id(), list_cart.get(i).getShop_id());
                            count.put(list_cart.get(i).getProduct_id(), count_items.get(list_cart.get(i).getCount()));
                        } else {
                            count_items.put(list_cart.get(i).getShop_id(), count_items.get(list_cart.get(i).getShop_id()) + 1);
                            map.get(list_cart.get(i).getShop_id()).add(list_cart.get(i));
                            count.put(list_cart.get(i).getProduct_id(), count_items.get(list_cart.get(i).getCount()));
                            TotalAmount.put(list_cart.get(i).getShop_id(), TotalAmount.get(list_cart.get(i).getShop_id()) + price);
                        }
                    }

                    // getdata runs first. It sets the cart total and total_after_dis that
                    // GetData's reply builds on, and it rebuilds list_cart, whose first element
                    // supplies the shop id in GetData's URL.
                    if (global.getCart_items_num() > 0) {
                        getdata();
                        GetData();
                    }

                } else {
                    emptycard.setVisibility(View.VISIBLE);
                    liner.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    scrolll.setVisibility(View.GONE);
                    recyclerView_cart.setVisibility(View.GONE);
                    button.setText("تسوق الان");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
                            v.startAnimation(buttonClick);
                            Intent i = new Intent(cart.this, Home.class);
                            i.putExtra("byloc", "0");
                            startActivity(i);
                        }
                    });
                }

    }


    /**
     * Rebuilds the list in keys order so each shop's lines sit together, then resets the totals
     * and the promo state. It needs at least one key, which the items-count check in onCreate is
     * relied on to give.
     */
    public void getdata() {
        list_cart.clear();
        adapter_cart = new fav_Adapter(cart.this, list_cart);
        recyclerView_cart.setAdapter(adapter_cart);

        // map.size() equals keys.size(), since the grouping loop adds each new shop id to both at
        // once.
        for (int i = 0; i < map.size(); i++) {
            int old_size = list_cart.size();
            list_cart.addAll(map.get(keys.get(i)));
            adapter_cart.notifyItemRangeInserted(old_size, list_cart.size());
        }

        // The cart total T is the first shop's sum; in the grouping example it is 30, and both
        // subtotal labels show "30" with the currency suffix.
        global.setCart_total(TotalAmount.get(keys.get(0)));
        total.setText(new DecimalFormat("##.##",symbols).format(global.getCart_total()) + " ريال");
        total_discound.setText(new DecimalFormat("##.##",symbols).format(global.getCart_total()) + " ريال");
        // total_after_dis starts at T, so totals computed before any promo use the undiscounted
        // sum, and, as clear does, no code of an earlier cart stays on the order.
        total_after_dis = global.getCart_total();
        global.setDis_type("");
        global.setDiscount("0");
        global.setCode_id(null);
        disc.setText("0 ريال");
    }

    /**
     * Checkout handler; it does nothing for an empty cart.
     */
    public void chose_supermarker(final View view) {

        if (list_cart.size() > 0) {

            AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
            view.startAnimation(buttonClick);

            // The user counts as logged in only when the user id is non-null and non-empty.
            if (global.getUserid() != null&&global.getUserid().length()>0) {

                global.setPrice_before_discount("" + global.getCart_total());
                // The discounted price is read back from the total_discound label through Global:
                // the text before the first space, meaning the number without the currency suffix,
                // such as "85".
                global.setPrice_after_discount("" + global.getTotal_discound().getText().toString().split(" ")[0]);
                // Sales tax is taken on the discounted total, as the fees label shows it: 85
                // at 15 percent gives "12.75".
                global.setSales_tax(""+Double.parseDouble(global.getPrice_after_discount()) *(global.getTotal_tax_service() / 100));

                // Total price is the undiscounted T; the discounted figure travels separately as
                // price after discount.
                global.setTotal_price("" + new DecimalFormat("##.##",symbols).format(global.getCart_total()));

                global.setComment(comment.getText().toString());

                // Address is opened with the "pay" extra set to "true".
                Intent i = new Intent(cart.this, Address.class);
                i.putExtra("pay", "true");
                startActivity(i);

            } else {

                // A cancelable dialog offers Login, and Login is opened only if the user taps it.
                final Dialog login_to_complete = new Dialog(cart.this, android.R.style.Theme_Dialog);
                login_to_complete.setContentView(R.layout.login_dialog);
                login_to_complete.setCancelable(true);
                login_to_complete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                LinearLayout login = login_to_complete.findViewById(R.id.login);
                LinearLayout cancel = login_to_complete.findViewById(R.id.cancel);


                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login_to_complete.dismiss();
                    }
                });

                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login_to_complete.dismiss();

                        Intent i = new Intent(cart.this, Login.class);
                        startActivity(i);
                    }
                });

                login_to_complete.show();

            }
        }
    }


    /**
     * Closes the screen or, when opened with the deletecart extra, starts Home instead.
     */
    @Override
    public void onBackPressed() {
        if(delete != null){
            Intent i = new Intent(this,Home.class);
            i.putExtra("byloc","0");
            startActivity(i);
        }else {
            this.finish();
        }
    }

    /**
     * Each of these view handlers fades the tapped view to 80 percent opacity and opens a screen;
     * Cart starts a new instance of this same activity.
     */
    public void more(View view) {

        AlphaAnimation buttonClick = new AlphaAnimation(1, 0.8F);
        view.startAnimation(buttonClick);
        Intent i = new Intent(this, More.class);
        startActivity(i);
    }

    public void Cart(View view) {

        AlphaAnimation buttonClick = new AlphaAnimation(1, 0.8F);
        view.startAnimation(buttonClick);
        Intent i = new Intent(this, cart.class);
        startActivity(i);
    }

    public void search(View view) {

        AlphaAnimation buttonClick = new AlphaAnimation(1, 0.8F);
        view.startAnimation(buttonClick);
        Intent i = new Intent(this, Offers.class);
        startActivity(i);
    }

    /**
     * Opens LastOrders only for a non-empty user id; an empty id and a null id both show the login
     * dialog with its own message.
     */
    public void lastorders(View view) {

        if (global.getUserid() != null) {
            if (global.getUserid().length() > 0) {
                Intent i = new Intent(this, LastOrders.class);
                startActivity(i);
            } else {

                final Dialog login_to_complete = new Dialog(this, android.R.style.Theme_Dialog);
                login_to_complete.setContentView(R.layout.login_dialog);
                login_to_complete.setCancelable(true);
                login_to_complete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                LinearLayout login = login_to_complete.findViewById(R.id.login);
                LinearLayout cancel = login_to_complete.findViewById(R.id.cancel);
                TextView msg = login_to_complete.findViewById(R.id.msg);
                msg.setText("عفواً لابد من تسجيل الدخول لتتمكن من مشاهده الطلبات السابقه");

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login_to_complete.dismiss();
                    }
                });

                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login_to_complete.dismiss();

                        Intent i = new Intent(cart.this, Login.class);
                        startActivity(i);
                    }
                });

                login_to_complete.show();
            }
        } else {

            final Dialog login_to_complete = new Dialog(this, android.R.style.Theme_Dialog);
            login_to_complete.setContentView(R.layout.login_dialog);
            login_to_complete.setCancelable(true);
            login_to_complete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout login = login_to_complete.findViewById(R.id.login);
            LinearLayout cancel = login_to_complete.findViewById(R.id.cancel);
            TextView msg = login_to_complete.findViewById(R.id.msg);
            msg.setText("عفواً لابد من تسجيل الدخول لتتمكن من مشاهده الطلبات السابقه");

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login_to_complete.dismiss();
                }
            });

            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login_to_complete.dismiss();

                    Intent i = new Intent(cart.this, Login.class);
                    startActivity(i);
                }
            });

            login_to_complete.show();
        }
    }

    public void home(View view) {

        AlphaAnimation buttonClick = new AlphaAnimation(1, 0.8F);
        view.startAnimation(buttonClick);
        Intent i = new Intent(this, Home.class);
        i.putExtra("byloc", "0");
        startActivity(i);
    }


    /**
     * finish is called each time the activity comes back from being stopped, so returning to it
     * from Address, Login or another screen closes it.
     */
    @Override
    protected void onRestart() {
        this.finish();
        super.onRestart();
    }



    /**
     * Posts the typed code and the cart's shop id to the /promo endpoint, then applies the reply
     * to the labels and to Global.
     */
    public void Add_discount() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, global.getBase_url() + "/promo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {


                            Float.parseFloat(global.getDelivary_cost());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Any Status other than "Success" goes to the invalid branch below.
                            if (jsonObject.getString("Status").equals("Success")) {
                                JSONObject Data = jsonObject.getJSONObject("Data");
                                String value = Data.getString("digit");
                                String type = Data.getString("type");

                                // code_id is stored before the amount check, so it is already set
                                // when a fixed discount is turned down just below.
                                global.setCode_id(Data.getString("code_id"));

                                // "value" means a fixed amount; any other type is handled as a
                                // percentage.
                                if (type.equals("value")) {

                                    // A fixed discount above T is refused and the figures stay
                                    // unchanged; a discount equal to T is accepted and brings the
                                    // subtotal to 0.
                                    if (Float.parseFloat(value) > global.getCart_total()) {
                                        result.setImageResource(R.drawable.invalid);
                                        Toast.makeText(getApplicationContext(), "قيمة الخصم اكبر من قيمة المشتريات يرجى اضافة مشتريات اخرى", Toast.LENGTH_SHORT).show();
                                    } else {
                                        global.setDis_type("value");
                                        global.setDis(Float.parseFloat(value));
                                        result.setImageResource(R.drawable.valid);
                                        // The result icon is disabled once a code is accepted.
                                        result.setEnabled(false);
                                        total_discound.setText(new DecimalFormat("##.##",symbols).format((global.getCart_total() - Float.parseFloat(value)))+ " ريال");
                                        total_after_dis = (global.getCart_total() - Float.parseFloat(value));
                                        discound = Float.parseFloat(value);
                                        global.setTotal_after_dis(total_after_dis);
                                        global.setDiscount(""+discound);

                                        disc.setText(new DecimalFormat("##.##",symbols).format(discound) + " ريال");
                                        fees.setText(new DecimalFormat("##.##",symbols).format(total_after_dis * (global.getTotal_tax_service() / 100)) + " ريال");
                                        charges.setText(new DecimalFormat("##.##",symbols).format(total_after_dis * (Double.parseDouble(global.getService_charges()) / 100)) + " ريال");
                                        // Fixed-discount example: T 100, digit "15", tax 15 and
                                        // service 5 give total_after_dis 85, fees 12.75, charges
                                        // 4.25 and, with delivery 10, a grand total of 112, the
                                        // same formula as in GetData.
                                        grand_total = (total_after_dis + total_after_dis * (global.getTotal_tax_service() / 100)) + total_after_dis * (Double.parseDouble(global.getService_charges()) / 100) + Float.parseFloat(price_delivery);
                                        global.setAmount(grand_total);
                                        Total_Amount.setText(new DecimalFormat("##.##",symbols).format(grand_total) + " ريال");
                                    }
                                } else {
                                    result.setImageResource(R.drawable.valid);
                                    result.setEnabled(false);
                                    // Percentage example: T 200 and digit "10" give a discount of
                                    // 20 and total_after_dis 180, and Global keeps the rate as
                                    // 0.1. With tax 15, service 5 and delivery 10, fees are 27,
                                    // charges 9 and the grand total 226.
                                    discound = (global.getCart_total() * Float.parseFloat(value)) / 100;
                                    global.setDis_type("per");
                                    global.setDis(Float.parseFloat(value)/100);
                                    disc.setText(new DecimalFormat("##.##",symbols).format(discound) + " ريال");
                                    total_discound.setText(new DecimalFormat("##.##",symbols).format((global.getCart_total() - discound)) + " ريال");
                                    total_after_dis = (global.getCart_total() - discound);
                                    global.setTotal_after_dis(total_after_dis);
                                    global.setDiscount(""+discound);


                                    fees.setText(new DecimalFormat("##.##",symbols).format(total_after_dis * (global.getTotal_tax_service() / 100)) + " ريال");
                                    charges.setText(new DecimalFormat("##.##",symbols).format(total_after_dis * (Double.parseDouble(global.getService_charges()) / 100)) + " ريال");
                                    grand_total = (total_after_dis + total_after_dis * (global.getTotal_tax_service() / 100)) + total_after_dis * (Double.parseDouble(global.getService_charges()) / 100) + Float.parseFloat(price_delivery);
                                    global.setAmount(grand_total);
                                    Total_Amount.setText(new DecimalFormat("##.##",symbols).format(grand_total) + " ريال");
                                }
                            } else {
                                // On a rejected code, the server's Message is shown and the
                                // discount label reads 0, but the other labels keep their values.
                                result.setImageResource(R.drawable.invalid);
                                String message = jsonObject.getString("Message");
                                disc.setText(new DecimalFormat("##.##",symbols).format(0) + " ريال");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            // The clear button is offered after every parsed response, valid or
                            // not. It restores the displayed figures to the undiscounted T plus
                            // tax, service and delivery, and drops the code from the order.
                            clear.setVisibility(View.VISIBLE);
                            clear.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pormocode.getText().clear();
                                    total_after_dis = global.getCart_total();
                                    global.setDis_type("");
                                    global.setDiscount("0");
                                    global.setCode_id(null);
                                    result.setImageResource(R.drawable.percent);
                                    disc.setText(new DecimalFormat("##.##",symbols).format(0) + " ريال");

                                    total_discound.setText(new DecimalFormat("##.##",symbols).format(global.getCart_total()) + " ريال");

                                    fees.setText(new DecimalFormat("##.##",symbols).format(total_after_dis * (global.getTotal_tax_service() / 100)) + " ريال");
                                    charges.setText(new DecimalFormat("##.##",symbols).format(total_after_dis * (Double.parseDouble(global.getService_charges()) / 100)) + " ريال");
                                    grand_total = (total_after_dis + total_after_dis * (global.getTotal_tax_service() / 100)) + total_after_dis * (Double.parseDouble(global.getService_charges()) / 100) + Float.parseFloat(price_delivery);
                                    global.setAmount(grand_total);
                                    Total_Amount.setText(new DecimalFormat("##.##",symbols).format(grand_total) + " ريال");
                                }
                            });
                        } catch (Exception e) {
                            // Any exception while reading the reply, JSON or number parsing
                            // included, is shown as a long toast of its message.
                            Toast.makeText(getApplicationContext(),
                                    e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On an auth failure the stored session is cleared and the user is sent to
                        // login
                        if (!(error instanceof AuthFailureError)) return;
                        // Stored area, city, token and user id are blanked and the session is
                        // marked logged out; an exception here is ignored so Login still opens.
                        try {
                            SharedPreferences preferences = PreferenceManager
                                    .getDefaultSharedPreferences(getApplicationContext());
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

                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);
                    }
                }) {
            // The code is read from the field when Volley builds the body, not when Add_discount
            // is called.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The code is sent as typed, without trimming.
                params.put("code", pormocode.getText().toString());
                // The shop sent is the cart's, as in GetData.
                params.put("shop_id", list_cart.get(0).getShop_id());

                return params;
            }

            // Sends the bearer token, a fixed language value, the device SDK level and the app's
            // version name.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String lang = "1";
                params.put("Accept-Language", lang);
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer  " + global.getToken());

                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                params.put("mobile_version", "" + currentapiVersion);
                // If the package lookup fails, the app_version header is left out and the request
                // still goes.
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    params.put("app_version", "" + pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                return params;
            }
        };

        // Caching is off so each request reaches the server; both requests go through the shared
        // MySingleton queue.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }



    /**
     * Fetches the profile of the first cart line's shop, stores its rates and delivery price in
     * Global and fills the tax, service, delivery and grand-total labels.
     */
    public void GetData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, global.getBase_url() + "/shop/" + list_cart.get(0).getShop_id() + "/profile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("cartData",response);
                        Log.v("cartData",global.getBase_url() + "/shop/" + list_cart.get(0).getShop_id() + "/profile");
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // A reply with no Data object throws JSONException, which is logged,
                            // and the labels keep their earlier text.
                            JSONObject Data = jsonObject.getJSONObject("Data");
                            String profile_path = Data.optString("profile_path");
                            String coverphoto_path = Data.optString("caver_path");
                            String shop_name = Data.optString("shop_name");
                            String details = Data.optString("shop_desc");

                            String service_charges = Data.optString("service_charges");

                            // The rates are percentages: "15" means 15 percent of total_after_dis.
                            servicesPercentage = service_charges;
                            global.setService_charges(servicesPercentage);

                            String total_tax_service = Data.optString("sales_tax");
                            taxPercentage = total_tax_service;
                            // optString gives "" for a missing field; an empty or non-numeric rate
                            // makes these parses throw NumberFormatException, which the
                            // JSONException catch below does not handle.
                            global.setTotal_tax_service(Double.parseDouble(taxPercentage));

                            String deliveryperiod = Data.optString("time_delivery");

                            min_order_price = Data.optString("min_order_price");
                            // The raw delivery text is shown as is and also parsed into the grand
                            // total.
                            price_delivery = Data.optString("price_delivery");
                            global.setDelivary_cost(price_delivery);

                            delivary.setText(price_delivery + " ريال");


                            // Grand total is total_after_dis plus tax plus service charge plus
                            // delivery. With no promo, T 100, tax "15", service "5" and delivery
                            // "10" give fees 15, charges 5 and a grand total of 130.
                            grand_total = (total_after_dis + total_after_dis * (global.getTotal_tax_service() / 100)) + total_after_dis * (Double.parseDouble(global.getService_charges()) / 100) + Float.parseFloat(price_delivery);
                            Total_Amount.setText(new DecimalFormat("##.##",symbols).format(grand_total) + " ريال");

                            String expired_date = Data.optString("expired_offer_date");
                            String offer_title = Data.optString("offer_title");

                            global.setTime_delivery(deliveryperiod);
                            global.setPrice_delivery(price_delivery);

                            // These amounts are computed on total_after_dis, so a promo accepted
                            // before this reply is taken into account.
                            fees.setText(new DecimalFormat("##.##",symbols).format(total_after_dis * (global.getTotal_tax_service() / 100)) + " ريال");
                            charges.setText(new DecimalFormat("##.##",symbols).format(total_after_dis * (Double.parseDouble(global.getService_charges()) / 100)) + " ريال");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same as the promo error path: an auth failure on this request clears the
                        // stored session and opens Login.
                        if (!(error instanceof AuthFailureError)) return;
                        try {
                            SharedPreferences preferences = PreferenceManager
                                    .getDefaultSharedPreferences(getApplicationContext());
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

                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);
                    }
                });
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }


    /**
     * Closes the cart so the user goes back to the previous screen to add more items.
     */
    public void addmore(View view) {
     finish();
    }

    /**
     * Works like lastorders, but also fades the tapped view before checking the login.
     */
    public void Lastorders(View view) {

        AlphaAnimation buttonClick = new AlphaAnimation(1, 0.8F);
        view.startAnimation(buttonClick);

        // An empty user id and a null user id both lead to the login dialog.
        if (global.getUserid() != null) {
            if (global.getUserid().length() > 0) {
                Intent i = new Intent(this, LastOrders.class);
                startActivity(i);
            } else {

                final Dialog login_to_complete = new Dialog(this, android.R.style.Theme_Dialog);
                login_to_complete.setContentView(R.layout.login_dialog);
                login_to_complete.setCancelable(true);
                login_to_complete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                LinearLayout login = login_to_complete.findViewById(R.id.login);
                LinearLayout cancel = login_to_complete.findViewById(R.id.cancel);
                TextView msg = login_to_complete.findViewById(R.id.msg);
                msg.setText("عفواً لابد من تسجيل الدخول لتتمكن من مشاهده الطلبات السابقه");

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login_to_complete.dismiss();
                    }
                });

                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login_to_complete.dismiss();

                        Intent i = new Intent(cart.this, Login.class);
                        startActivity(i);
                    }
                });

                login_to_complete.show();
            }
        } else {

            final Dialog login_to_complete = new Dialog(this, android.R.style.Theme_Dialog);
            login_to_complete.setContentView(R.layout.login_dialog);
            login_to_complete.setCancelable(true);
            login_to_complete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout login = login_to_complete.findViewById(R.id.login);
            LinearLayout cancel = login_to_complete.findViewById(R.id.cancel);
            TextView msg = login_to_complete.findViewById(R.id.msg);
            msg.setText("عفواً لابد من تسجيل الدخول لتتمكن من مشاهده الطلبات السابقه");

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login_to_complete.dismiss();
                }
            });

            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login_to_complete.dismiss();

                    Intent i = new Intent(cart.this, Login.class);
                    startActivity(i);
                }
            });

            login_to_complete.show();
        }
    }

}
