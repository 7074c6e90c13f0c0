/*
 * Shows one product of the shop that is open in Global and lets the user choose a size, paid and
 * free additions and a quantity, then adds that choice to the cart. onCreate binds the views,
 * clears any earlier size and addition choice in Global, and calls GetData when a connection
 * exists. GetData fills the views and the size list, and stores the two addition lists in Global.
 * add_to_cart checks the login and the cart's shop, builds the additions key in add_id, and hands
 * off to add_local. add_local either offers to merge with a matching cart line or calls addLocat,
 * which prices the line, saves the cart as JSON and closes the screen. onRestart refreshes the two
 * addition labels from Global when the activity comes back to the front.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.menu.android.app.Controller.prices_Adapter;
import com.menu.android.app.Controller.product_prop_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_addtions;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.Model.Model_prices;
import com.menu.android.app.Model.Model_product_prop;
import com.menu.android.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product_details extends AppCompatActivity {
    Toolbar toolbar;
    TextView string_home;
    ImageView backImg;
    TextView prices;
    TextView free;
    TextView title;
    TextView des;
    Typeface my_type_bold;
    Typeface my_type;
    String id;
    ImageView img;
    product_prop_Adapter adapter;
    List<Model_product_prop> list;
    Button save_and_add;
    List<Model_items> list_stores;
    ImageView Add, Minus;
    TextView Num;
    List<Model_addtions> add_free;
    List<Model_addtions> add_price;
    String count;
    TextView num;
    /**
     * Scratch value for the quantity buttons. It is parsed from the text in Num on each tap, so
     * Num's text is the real quantity.
     */
    int numb;
    /**
     * Quantity handed to addLocat: either the displayed quantity, or that plus an existing line's
     * count when merging.
     */
    int n = 1;
    TextView items_num;
    LinearLayout linear_items_num;
    ImageView fav;
    String product_name;
    String product_desc;
    String profile_path;
    String caver_path;
    String product_id;
    List<Model_prices> list_price;
    RecyclerView rec_size;
    LinearLayout price_add;
    LinearLayout free_add;
    /**
     * Product id from the launching intent. It is used in the GetData URL and to match existing
     * cart lines in add_local.
     */
    String ID;
    Intent intent;
    ImageView cart_icon;
    Global global;
    List<Model_items> cart_list;
    String add_name = "";
    Float adds_price = 0.0F;
    String add_id = "";
    String adds_pri = "";
    float prop_price;
    int counter = 0;
    /**
     * Set to false by add_local when a matching cart line is found, which stops a second line from
     * being appended.
     */
    Boolean notfound = true;
    String url;
    String res;
    SharedPreferences sharedPreferences;
    private Session session;
    Dialog no_connection;
    LinearLayout try_again;
    LinearLayout no;
    LinearLayout yes;
    Dialog product_propaperties;
    Dialog add_quantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // The dialog cannot be cancelled, so only the try_again handler set near the end of
        // onCreate can close it.
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        prices = (TextView) findViewById(R.id.prices);
        free = (TextView) findViewById(R.id.free);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        price_add = (LinearLayout) findViewById(R.id.price_add);
        // Each addition section opens the Addtion screen with a "type" extra. The section only
        // becomes visible once GetData finds additions of that kind.
        price_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Product_details.this, Addtion.class);
                i.putExtra("type", "price");
                startActivity(i);
            }
        });
        free_add = (LinearLayout) findViewById(R.id.free_add);
        free_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Product_details.this, Addtion.class);
                i.putExtra("type", "free");
                startActivity(i);
            }
        });
        fav = (ImageView) toolbar.findViewById(R.id.fav);
        linear_items_num = (LinearLayout) toolbar.findViewById(R.id.linear_items_num);
        items_num = (TextView) toolbar.findViewById(R.id.items_num);
        string_home = (TextView) toolbar.findViewById(R.id.txt);
        cart_icon = (ImageView) toolbar.findViewById(R.id.cart);
        cart_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Product_details.this, cart.class);
                startActivity(i);
            }
        });

        getSupportActionBar().setTitle("");
        Add = (ImageView) findViewById(R.id.add);
        Minus = (ImageView) findViewById(R.id.minus);
        img = (ImageView) findViewById(R.id.img);
        Num = (TextView) findViewById(R.id.num);
        rec_size = (RecyclerView) findViewById(R.id.rec_size);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rec_size.setLayoutManager(linearLayoutManager);
        rec_size.setHasFixedSize(true);

        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit on the quantity. Minus enforces the lower limit.
                numb = Integer.parseInt(Num.getText().toString());
                numb++;
                Num.setText(numb + "");
            }
        });

        Minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numb = Integer.parseInt(Num.getText().toString());
                // quantity never goes below 1
                if (numb != 1) {
                    numb--;
                    Num.setText(numb + "");
                }
            }
        });
        // The session is kept so addLocat and the clear-cart dialog can mark that the cart has
        // content.
        session = new Session(getBaseContext());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        des = (TextView) findViewById(R.id.des);
        list_stores = new ArrayList<>();
        cart_list = new ArrayList<>();
        intent = getIntent();
        ID = intent.getStringExtra("ID");
        string_home.setText(intent.getStringExtra("name"));
        // Whatever the intent carries in "count", the quantity display always starts at 1.
        try {
            count = intent.getStringExtra("count");
            Num.setText("1");

        } catch (Exception e) {
            Num.setText("1");
        }

        // Global is the application object. It holds the cart, the badge count, the open shop and
        // the current size and addition choice that this screen reads.
        global = (Global) getApplicationContext();
        // A size and additions are chosen anew for each product, as addLocat leaves them after an add.
        global.setProp_id(""); global.setAddtion_id(""); global.setAddtion_name(""); global.setAddtion_price("");
        global.getAddtions_id().clear(); global.getAddtions_name().clear(); global.getAddtions_price().clear();
        // The cart held in Global is reused as the same list, so lines added in addLocat change
        // Global's cart directly. An empty or null cart leaves the fresh list from onCreate in
        // place.
        if (global.getCart() != null && global.getCart().size() > 0) {
            cart_list = global.getCart();
        }
        // The toolbar badge appears only when Global counts at least one cart line.
        if (global.getCart_items_num() > 0) {
            linear_items_num.setVisibility(View.VISIBLE);
            items_num.setText(global.getCart_items_num() + "");

        }

        if (global.connection()) {
            GetData();
        } else {
            no_connection.show();
            // The retry dismisses the dialog first and shows it again if there is still no
            // connection. Because the dialog cannot be cancelled, the user has to keep retrying.
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection.dismiss();
                    if (global.connection()) {
                        GetData();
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
     * Posts userid and itemid to the base URL plus the given path and shows the server's "message"
     * in a toast.
     */
    private void fav(final String user_id, final String Item_id, String url) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                global.getBase_url() + url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        try {
                            // A response without a "message" key throws JSONException. The catch
                            // block then shows the exception text instead.
                            JSONObject jsonObject = new JSONObject(response.toString());

                            String msg = jsonObject.getString("message");

                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {

                            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only authentication failures are handled. Any other Volley error is
                        // dropped with no feedback.
                        if (!(error instanceof AuthFailureError)) return;
                        try {

                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // An auth failure wipes the stored area, city, token and user id and
                            // marks the session as logged out before opening Login.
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", user_id);
                params.put("itemid", Item_id);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(Product_details.this).addToRequestQueue(stringRequest);


    }

    /**
     * Entry point for adding the current choice to the cart. It takes a View so it can serve as a
     * click handler, and the clear-cart dialog calls it again with that dialog's button.
     */
    public void add_to_cart(View view) {
        // Each tap builds the additions key afresh and looks for a matching line again.
        add_id = "";
        notfound = true;
        // A null or empty user id shows the same login dialog in both else-branches at the bottom
        // of this method.
        if (global.getUserid() != null) {
            if (global.getUserid().length() > 0) {
                if (global.getCart() != null) {
                    if (global.getCart().size() > 0) {
                        // Only the first cart line's shop is compared with the open shop, so the
                        // code relies on every line in the cart coming from one shop.
                        if (global.getCart().get(0).getShop_id().equals(global.getOpen_store())) {
                            // An empty prop_id means no size has been chosen yet, so a toast is
                            // shown and nothing is added.
                            if (global.getProp_id().length() > 0) {
                                // add_id joins the paid addition ids with " , " and then appends
                                // the free addition id, e.g. paid ["3","7"] and free "9" give "3 ,
                                // 7 , 9", and free "9" alone gives "9". add_local matches this
                                // exact text against cart items, so the format must stay the same
                                // wherever it is built.
                                for (int i = 0; i < global.getAddtions_id().size(); i++) {
                                    if (i == 0) {
                                        add_id += global.getAddtions_id().get(i);
                                    } else {
                                        add_id += (" , " + global.getAddtions_id().get(i));
                                    }
                                }
                                if (global.getAddtion_id().length() > 0) {
                                    add_id += ((add_id.length() > 0 ? " , " : "") + global.getAddtion_id());

                                }

                                add_local();
                            } else {
                                Toast.makeText(getApplicationContext(), "برجاء تحديد حجم المنتج ", Toast.LENGTH_LONG).show();

                            }
                        } else {
                            // cart holds items from another shop: offer to clear it
                            final Dialog clear_cart = new Dialog(this, android.R.style.Theme_Dialog);
                            clear_cart.setContentView(R.layout.clear_cart_dialog);
                            clear_cart.setCancelable(true);
                            clear_cart.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            LinearLayout no = (LinearLayout) clear_cart.findViewById(R.id.no);
                            TextView msg = (TextView) clear_cart.findViewById(R.id.msg);
                            msg.setText("عفوا السله بها منتجات من مطعم اخر ");
                            LinearLayout yes = (LinearLayout) clear_cart.findViewById(R.id.yes);
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clear_cart.dismiss();
                                }
                            });
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clear_cart.dismiss();
                                    // The cart is emptied in Global and the empty list is saved as
                                    // JSON. After that, the recursive add_to_cart call takes the
                                    // empty-cart branch below.
                                    global.getCart().clear();
                                    global.setCart_items_num(0);

                                    Gson gson = new Gson();

                                    String listString = gson.toJson(global.getCart(), new TypeToken<ArrayList<Model_items>>() {
                                    }.getType());
                                    session.Setoncard(true);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();

                                    editor.putString("listString", listString);
                                    editor.commit();


                                    // With the cart empty, the add runs again and builds the additions key.
                                    add_to_cart(v);
                                }
                            });
                            clear_cart.show();
                        }
                    } else {
                        // Empty-cart branch. It builds add_id exactly as the matching-shop branch
                        // above does, so keys stay comparable.
                        if (global.getProp_id().length() > 0) {
                            for (int i = 0; i < global.getAddtions_id().size(); i++) {
                                if (i == 0) {
                                    add_id += global.getAddtions_id().get(i);
                                } else {
                                    add_id += (" , " + global.getAddtions_id().get(i));
                                }
                            }
                            if (global.getAddtion_id().length() > 0) {
                                add_id += ((add_id.length() > 0 ? " , " : "") + global.getAddtion_id());
                            }

                            add_local();
                        } else {
                            Toast.makeText(getApplicationContext(), "برجاء تحديد حجم المنتج ", Toast.LENGTH_LONG).show();

                        }
                    }
                } else {
                    // Null-cart branch. add_local still works here because it searches the
                    // cart_list field, which onCreate set to a new empty list.
                    if (global.getProp_id().length() > 0) {
                        for (int i = 0; i < global.getAddtions_id().size(); i++) {
                            if (i == 0) {
                                add_id += global.getAddtions_id().get(i);
                            } else {
                                add_id += (" , " + global.getAddtions_id().get(i));
                            }
                        }
                        if (global.getAddtion_id().length() > 0) {
                            add_id += ((add_id.length() > 0 ? " , " : "") + global.getAddtion_id());

                        }

                        add_local();
                    } else {
                        Toast.makeText(getApplicationContext(), "برجاء تحديد حجم المنتج ", Toast.LENGTH_LONG).show();

                    }
                }
            } else {
                final Dialog login_to_complete = new Dialog(this, android.R.style.Theme_Dialog);
                login_to_complete.setContentView(R.layout.login_dialog);
                login_to_complete.setCancelable(true);
                login_to_complete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                LinearLayout login = (LinearLayout) login_to_complete.findViewById(R.id.login);
                LinearLayout cancel = (LinearLayout) login_to_complete.findViewById(R.id.cancel);
                TextView msg = (TextView) login_to_complete.findViewById(R.id.msg);
                msg.setText("عفواً لابد من تسجيل الدخول لتتمكن من مشاهده اضافه المنتج للسله");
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
                        Intent i = new Intent(Product_details.this, Login.class);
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
            LinearLayout login = (LinearLayout) login_to_complete.findViewById(R.id.login);
            LinearLayout cancel = (LinearLayout) login_to_complete.findViewById(R.id.cancel);
            TextView msg = (TextView) login_to_complete.findViewById(R.id.msg);
            msg.setText("عفواً لابد من تسجيل الدخول لتتمكن من مشاهده اضافه المنتج للسله");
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
                    Intent i = new Intent(Product_details.this, Login.class);
                    startActivity(i);
                }
            });
            login_to_complete.show();
        }

    }


    /**
     * Downloads the product of the open shop. It fills the title, description, image, size list
     * and addition lists, and shows each addition section that has entries.
     */
    public void GetData() {
        // New lists are made on every call, so a retry from the no-connection dialog does not
        // duplicate sizes or additions.
        add_free = new ArrayList<>();
        add_price = new ArrayList<>();
        list_price = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                global.getBase_url() + "/shop/" + global.getOpen_store() + "/product/" + ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Keeps only the text from the first "{" to the last "}", dropping
                            // anything around the JSON. For example, "ab{...}cd" becomes "{...}".
                            // With no braces, substring throws StringIndexOutOfBoundsException,
                            // which the catch below swallows.
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            // Any other Status leaves the screen unfilled without a message.
                            if (jsonObject.optString("Status").equals("Success")) {
                                JSONObject Data = jsonObject.getJSONObject("Data");
                                product_id = Data.optString("product_id");
                                product_name = Data.optString("product_name");
                                product_desc = Data.optString("product_desc");
                                profile_path = Data.optString("profile_path");
                                caver_path = Data.optString("caver_path");
                                title.setText(product_name);
                                des.setText(product_desc);
                                // An empty image path leaves the ImageView as it is. Otherwise the
                                // path is loaded relative to the base URL with a placeholder.
                                if (profile_path.length() > 0) {
                                    Picasso.with(Product_details.this).load(global.getBase_url() + "/" + profile_path)
                                            .fit()
                                            .centerInside()
                                            .placeholder(R.drawable.place_holder)
                                            .into(img);

                                }


                                // getJSONArray and getString throw when a key is missing. This
                                // aborts the rest of the parse, so later sections stay hidden.
                                JSONArray product_prices = Data.getJSONArray("product_prices");
                                for (int k = 0; k < product_prices.length(); k++) {
                                    JSONObject product_price = product_prices.getJSONObject(k);
                                    String product_price_id = product_price.getString("product_price_id");
                                    String product_price_before = product_price.getString("product_price_before");
                                    String discount = product_price.getString("discount");
                                    String product_price_after = product_price.getString("product_price_after");
                                    String product_size = product_price.getString("product_size");


                                    list_price.add(new Model_prices(product_price_id, product_price_before, discount, product_price_after, product_size));

                                }
                                // One row per size. The chosen size is what later appears in
                                // Global's prop id, title and price.
                                prices_Adapter prices_Adapter = new prices_Adapter(Product_details.this, list_price);

                                rec_size.setAdapter(prices_Adapter);

                                JSONObject productAddition = Data.getJSONObject("productAddition");
                                JSONArray price = productAddition.getJSONArray("price");
                                // The section becomes visible only when there is at least one
                                // addition of that kind, so an empty array keeps it hidden.
                                if (price.length() > 0) {
                                    price_add.setVisibility(View.VISIBLE);
                                }
                                for (int k = 0; k < price.length(); k++) {
                                    JSONObject addition = price.getJSONObject(k);
                                    String product_addition_id = addition.getString("product_addition_id");
                                    String product_addition_name = addition.getString("product_addition_name");
                                    String product_addition_price = addition.getString("product_addition_price");

                                    add_price.add(new Model_addtions(product_addition_id, product_addition_name, product_addition_price));
                                }
                                JSONArray free = productAddition.getJSONArray("free");
                                if (free.length() > 0) {

                                    free_add.setVisibility(View.VISIBLE);
                                }
                                for (int k = 0; k < free.length(); k++) {
                                    JSONObject addition = free.getJSONObject(k);
                                    String product_addition_id = addition.getString("product_addition_id");
                                    String product_addition_name = addition.getString("product_addition_name");
                                    String product_addition_price = addition.getString("product_addition_price");

                                    add_free.add(new Model_addtions(product_addition_id, product_addition_name, product_addition_price));
                                }
                                // The parsed additions are kept in Global, so they outlive this
                                // request and can be read outside this activity.
                                global.setAdd_free(add_free);
                                global.setAdd_price(add_price);

                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        // Same handling as in fav: only auth failures act. They clear the stored
                        // login data and open Login.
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
                            Session session = new Session(getBaseContext());
                            session.setLoggedin(false);
                            editor.commit();
                        } catch (Exception e) {


                        }
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);
                    }
                }

        );
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Searches cart_list for a line with the same product id, the same add_id text and the same
     * size title. If one is found, a merge dialog is shown. Otherwise a new line is added.
     */
    private void add_local() {

        for (int i = 0; i < cart_list.size(); i++) {
            // same product, additions and size already in the cart: ask whether to merge quantities
            if (cart_list.get(i).getProduct_id().equals(ID) && cart_list.get(i).getAddtions_id().equals(add_id) && cart_list.get(i).getProduct_size().equals(global.getProp_title())) {
                // notfound is a field; add_to_cart sets it back to true before each search.
                notfound = false;
                add_quantity = new Dialog(this, android.R.style.Theme_Dialog);
                add_quantity.setContentView(R.layout.add_quantity_dialog);
                add_quantity.setCancelable(false);
                add_quantity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Window window = add_quantity.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                yes = (LinearLayout) add_quantity.findViewById(R.id.yes);
                no = (LinearLayout) add_quantity.findViewById(R.id.no);
                add_quantity.show();
                final int finalI = i;
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Merging adds the displayed quantity to the line's stored count. For
                        // example, a stored "2" plus a displayed "3" gives 5. Both must be integer
                        // strings or parseInt throws.
                        n = Integer.parseInt(cart_list.get(finalI).getCount()) + Integer.parseInt(Num.getText().toString());

                        // The old line is removed before addLocat appends the merged one, so the
                        // cart keeps a single line for this combination. The line moves to the end
                        // of the list.
                        cart_list.remove(finalI);
                        addLocat(n);
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        add_quantity.dismiss();
                    }
                });
                // Only the first matching line is used. The dialog's buttons finish the work
                // asynchronously, after this method has returned.
                break;
            }
        }
        // The badge counts cart lines, not units. A new line adds one here, while a merge leaves
        // the count unchanged. For example, a badge of 2 becomes 3.
        if (notfound) {
            linear_items_num.setVisibility(View.VISIBLE);
            items_num.setText((global.getCart_items_num() + 1) + "");
            global.setCart_items_num(Integer.parseInt(items_num.getText().toString()));
            n = Integer.parseInt(Num.getText().toString());
            addLocat(n);

        }
    }


    /**
     * Builds the cart line from the size and additions in Global and the given quantity, saves the
     * cart, clears the choice in Global and closes the screen.
     */
    public void addLocat(int quantity) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The open shop's location and delivery range are saved with the cart whenever a line is
        // added.
        editor.putString("shop_lat", global.getShop_lat() + "");
        editor.putString("shop_lng", global.getShop_lng() + "");
        editor.putString("deliver_in_range", global.getDistance() + "");
        editor.commit();
        Toast.makeText(getApplicationContext(), "تمت الاضافه لسله المشتريات", Toast.LENGTH_SHORT).show();
        // The size price is stored as a string in Global. A value that is not a number makes
        // Float.valueOf throw.
        prop_price = Float.valueOf(global.getProp_price());
        count = quantity + "";


        // add_name, adds_price and adds_pri are fields that start empty or zero. Each adds the
        // paid additions first and then the free one, which takes " , " only after a paid one.
        for (int i = 0; i < global.getAddtions_name().size(); i++) {
            if (i == 0) {
                add_name += global.getAddtions_name().get(i);
            } else {
                add_name += (" , " + global.getAddtions_name().get(i));
            }
        }
        if (global.getAddtion_name().length() > 0) {
            add_name += ((add_name.length() > 0 ? " , " : "") + global.getAddtion_name());
        }

        for (int i = 0; i < global.getAddtions_price().size(); i++) {

            // The unit additions price sums every paid addition and then the free one, if set. For
            // example, paid "5" and "3" with free "0" give 8.0.
            adds_price += Float.parseFloat(global.getAddtions_price().get(i));
        }
        if (global.getAddtion_price().length() > 0) {
            float addtion_price = Float.parseFloat(global.getAddtion_price());
            adds_price += addtion_price;
        }

        for (int i = 0; i < global.getAddtions_price().size(); i++) {
            if (i == 0) {
                adds_pri += global.getAddtions_price().get(i);
            } else {
                adds_pri += (" , " + global.getAddtions_price().get(i));
            }
        }
        if (global.getAddtion_price().length() > 0) {

            // Only the free price goes through Float.parseFloat before being joined, so paid "5"
            // and "3" with free "0" give "5 , 3 , 0.0".
            adds_pri += ((adds_pri.length() > 0 ? " , " : "") + Float.parseFloat(global.getAddtion_price()));
        }

        // The line total is the size price plus the additions, times the quantity. For example,
        // size 20, additions 8 and quantity 2 give (20 + 8) * 2 = 56.0.
        float result = ((prop_price + adds_price) * Float.valueOf(count));


        // The stored count and total are the merged values, so later matches in add_local compare
        // against this line's add_id and size title.
        cart_list.add(new Model_items(global.getOpen_store(), product_id, product_name, global.getProp_id(), global.getProp_title(), global.getProp_price(), result + "", profile_path, count, add_name, add_id, adds_price + "", adds_pri));

        global.setCart(cart_list);

        Gson gson = new Gson();

        // The whole cart is saved as JSON under "listString", the same key the clear-cart dialog
        // writes.
        String listString = gson.toJson(cart_list, new TypeToken<ArrayList<Model_items>>() {
        }.getType());
        // The addition choice and size are cleared so that the next product opened starts with
        // nothing selected, matching the reset in onCreate.
        global.setAddtion_name("");
        global.setStore_id(global.getOpen_store());
        global.setAddtion_price("");
        global.setAddtion_id("");
        global.getAddtions_name().clear();
        global.getAddtions_id().clear();
        global.getAddtions_price().clear();
        session.Setoncard(true);
        editor = sharedPreferences.edit();

        editor.putString("listString", listString);
        editor.commit();
        global.setProp_id("");
        // The activity closes after every add, including merges, so one visit adds at most one
        // line.
        Product_details.this.finish();
    }

    /**
     * Runs when the activity returns to the front, for example after the Addtion screen, and
     * rewrites the two addition labels from Global.
     */
    @Override
    protected void onRestart() {


        // Paid addition names are joined with " , " inside parentheses after the label, so ["a",
        // "b"] gives "( a , b )". An empty list restores the plain label.
        if (global.getAddtions_name().size() > 0) {
            String add = "الإضافات ( ";
            for (int i = 0; i < global.getAddtions_name().size(); i++) {
                if (global.getAddtions_name().size() == i + 1) {
                    add += global.getAddtions_name().get(i);
                } else {
                    add += (global.getAddtions_name().get(i) + " , ");
                }
            }
            add += (" )");
            prices.setText(add);
        } else {
            prices.setText("الإضافات");
        }
        // Only a single free addition name is kept, so that label shows at most one name.
        if (global.getAddtion_name().length() > 0) {
            free.setText("الإضافات ( " + global.getAddtion_name() + " )");
        } else {
            free.setText("الإضافات");
        }
        super.onRestart();
    }
}
