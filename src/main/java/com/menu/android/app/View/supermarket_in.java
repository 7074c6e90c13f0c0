/*
 * Shows one shop's page. onCreate binds the views, wires the navigation clicks and, when Global
 * reports a connection, calls GetData with the ID intent extra. GetData sends a Volley GET for the
 * shop and fills the header, offer panel, rating and category list from the reply. It also copies
 * tax, delivery cost, coordinates, range, shop id and name into the shared Global object, which
 * other screens can read. Global also holds the cart: its item count drives the badge in onCreate
 * and onResume, and leaving with a non-empty cart goes through a dialog that can empty the cart
 * and save that to SharedPreferences.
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
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.menu.android.app.Controller.Categories_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_categories;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.R;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class supermarket_in extends AppCompatActivity {
    Global global;
    ImageView cart;
    LinearLayout linear_items_num;
    TextView num, items_num;
    TextView string_home;
    AVLoadingIndicatorView progress;
    Typeface my_type_bold, my_type;
    LinearLayout offers,offer;
    ImageView super_photo, back;
    RecyclerView recyclerView_stores;
    TextView notes, time_delivery, first;
    TextView Title,name,ex_data, min, des, del;
    ImageView photo_first;
    /**
     * ID comes from the launching intent and is reused by the request and by the outgoing links.
     * First_id is set by GetData from the first category and stays null until then.
     */
    String ID, First_id, First_url;
    Categories_Adapter adapter_stores;
    Dialog no_connection;
    /**
     * Category rows fed to Categories_Adapter. The list is created once in onCreate, so each
     * GetData call appends to the same list.
     */
    List<Model_categories> list_stores;
    FrameLayout frame;
    RatingBar ratingBar;
    LinearLayout first_category;
    ExpandableLayout expandable_layout;
    LinearLayout try_again;
    ImageView arrow;
    /**
     * Set further down from Global's user id and logout flag; it is true only for a non-null user
     * id with logout not set.
     */
    Boolean login = false;
    private Session session;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_super_in);

        // Built once and reused by the retry flow. It is not cancelable, so the back key cannot
        // dismiss it and the try_again button is the only way out.
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);

        session = new Session(getBaseContext());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progress = (AVLoadingIndicatorView) findViewById(R.id.progress);

        frame = (FrameLayout) findViewById(R.id.frame);
        min = (TextView) findViewById(R.id.min);
        des = (TextView) findViewById(R.id.des);
        del = (TextView) findViewById(R.id.del);
        offer = (LinearLayout) findViewById(R.id.offer);
        expandable_layout = (ExpandableLayout) findViewById(R.id.expandable_layout);

        ex_data = (TextView) findViewById(R.id.ex_data);
        Title = (TextView) findViewById(R.id.Title);

        arrow = (ImageView) findViewById(R.id.arrow);

        // Toggles the expandable offer details and swaps the arrow icon to match the new state.
        offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandable_layout.isExpanded()) {
                    expandable_layout.collapse();
                    arrow.setImageResource(R.drawable.drop_down);
                } else{
                    expandable_layout.expand();
                    arrow.setImageResource(R.drawable.backward_arrow);
                }
            }
        });

        // The spinner stays on until GetData has filled the category list.
        progress.setVisibility(View.VISIBLE);
        progress.show();

        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        final ImageView backImg = (ImageView) findViewById(R.id.backImg);
        LinearLayout search_linear = (LinearLayout) findViewById(R.id.search_linear);

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses.
        // Past 255 pixels of scroll, for example an offset of -300, the toolbar takes the
        // R.color.pur background; otherwise it is transparent. After either branch the background
        // alpha is set to 255.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int intColorCode = 0x00000000;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                intColorCode = -verticalOffset;

                if (intColorCode > 0xff) {
                    toolbar.setBackgroundResource(R.color.pur);
                } else {
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                }
                intColorCode = 0xff;
                toolbar.getBackground().setAlpha(intColorCode);
                toolbar.setAlpha(intColorCode);
            }
        });
        global = ((Global) getApplicationContext());

        cart = (ImageView) findViewById(R.id.cart);
        num = (TextView) findViewById(R.id.num);
        linear_items_num = (LinearLayout) findViewById(R.id.linear_items_num);
        items_num = (TextView) findViewById(R.id.items_num);
        // Opens the cart screen. In cart.class the name is read as a type, so it means the
        // activity class named cart, not the ImageView field of the same name.
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(supermarket_in.this, cart.class);
                startActivity(i);
            }
        });

        // Opens Offers for this shop. storeName is read from the name view at click time, so
        // before GetData returns it holds the layout's text.
        search_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(supermarket_in.this, Offers.class);
                i.putExtra("storeID", ID);
                i.putExtra("storeName", name.getText().toString());
                startActivity(i);
            }
        });
        string_home = (TextView) findViewById(R.id.txt);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ratingBar = (RatingBar) findViewById(R.id.rating);

        // The badge is shown only for a positive count; at zero it keeps the layout's own
        // visibility.
        if (global.getCart_items_num() > 0) {
            linear_items_num.setVisibility(View.VISIBLE);
            items_num.setText(global.getCart_items_num() + "");
        }
        back = (ImageView) findViewById(R.id.back);
        // Shop id passed by the caller. It is used in the request URL and the Offers and info
        // extras, and it is stored in Global as the shop range id.
        ID = getIntent().getStringExtra("ID");
        super_photo = (ImageView) findViewById(R.id.photo);

        name = (TextView) findViewById(R.id.name);
        first_category = (LinearLayout) findViewById(R.id.first_category);
        offers = (LinearLayout) findViewById(R.id.offers);
        notes = (TextView) findViewById(R.id.notes);
        time_delivery = (TextView) findViewById(R.id.time_delivery);

        recyclerView_stores = (RecyclerView) findViewById(R.id.itemsRecy);
        // A one-column grid, so the categories show as a single vertical list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView_stores.setLayoutManager(mLayoutManager);
        recyclerView_stores.setHasFixedSize(true);

        list_stores = new ArrayList<Model_categories>();

        photo_first = (ImageView) findViewById(R.id.photo_first);
        first = (TextView) findViewById(R.id.first);

        // Offline, the blocking dialog appears. Each try_again tap dismisses it and checks again,
        // showing it once more if still offline, so GetData runs only after a check passes.
        if (global.connection()) {

            GetData(ID);
        } else {
            no_connection.show();
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection.dismiss();
                    if (global.connection()) {
                        GetData(ID);
                    } else {
                        if (!no_connection.isShowing()) {
                            no_connection.show();
                        }
                    }
                }
            });
        }
        LinearLayout first_cat = (LinearLayout) findViewById(R.id.first_cat);
        // Opens the category screen for the first category. First_id is null if this is tapped
        // before GetData has parsed the categories.
        first_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(supermarket_in.this, category.class);
                intent.putExtra("ID", First_id);
                startActivity(intent);
            }
        });
        // The first-category link is shown only to a logged-in user, meaning a non-null user id
        // with logout not set. An exception from Global here leaves login false but keeps the link
        // visible.
        try {
            if (global.getUserid() != null && !global.getLogout()) {
                login = true;
            } else {
                login = false;
                first_cat.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            login = false;
        }
        // Briefly fades the tapped view from full to 80% opacity, then opens the info screen with
        // the shop id and the displayed name.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
                v.startAnimation(buttonClick);
                Intent i = new Intent(supermarket_in.this, info.class);
                i.putExtra("ID", ID);
                i.putExtra("title", name.getText().toString());
                startActivity(i);
            }
        });
    }

    /**
     * Fades the tapped view to 80% opacity and opens Discound with a fixed title. The View
     * parameter is the form an android:onClick handler receives.
     */
    public void offers(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        Intent i = new Intent(this, Discound.class);
        i.putExtra("title", "العروض");
        startActivity(i);
    }

    /**
     * Fetches the shop JSON from the base URL plus /shop/ and the id; the body must hold a Data
     * object. Parsing fills Global and the views step by step, so a failure part-way leaves
     * earlier values set and later ones untouched. Volley delivers the reply on the main thread,
     * so views are updated directly.
     */
    public void GetData(final String ID) {


        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                global.getBase_url() + "/shop/" + ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            // A missing Data key throws JSONException, which the outer handler
                            // catches, and nothing is shown.
                            JSONObject Data = jsonObject.getJSONObject("Data");

                            String store_photo = Data.optString("profile_path");
                            String store_cover = Data.optString("caver_path");
                            String storename = Data.optString("shop_name");
                            String store_note = Data.optString("shop_desc");
                            String deliveryperiod = Data.optString("time_delivery");
                            String total_tax_service = Data.optString("total_tax_service");
                            // total_tax_service, shop_lat, shop_lng and deliver_in_range must
                            // arrive as numeric text. optString gives an empty string for a
                            // missing key, and the parse calls then throw NumberFormatException,
                            // which the handler below catches, leaving the rest unfilled.
                            global.setTotal_tax_service(Double.parseDouble(total_tax_service));
                            String min_order_price = Data.optString("min_order_price");
                            String price_delivery = Data.optString("price_delivery");
                            // Delivery cost is stored as raw text, unlike the numeric tax and
                            // coordinate values.
                            global.setDelivary_cost(price_delivery);
                            String expired_offer_date = Data.optString("expired_offer_date");
                            String offer_title = Data.optString("offer_title");
                            String shop_lat = Data.optString("shop_lat");
                            String shop_lng = Data.optString("shop_lng");
                            String deliver_in_range = Data.optString("deliver_in_range");
                            global.setShop_lat(Double.parseDouble(shop_lat));
                            global.setShop_lng(Double.parseDouble(shop_lng));
                            // The range is kept in whole kilometres, so "5" and "5.0" give 5.
                            global.setDistance((int) Double.parseDouble(deliver_in_range));
                            global.setShop_id_range(ID);
                            String offer_desc = Data.optString("offer_desc");

                            // Prices are shown as received with a currency suffix; a missing key
                            // leaves only the suffix.
                            del.setText(price_delivery + " ريال");
                            min.setText(min_order_price + " ريال");
                            ex_data.setText("ينتهى فى " + expired_offer_date);
                            des.setText(offer_desc);
                            Title.setText(offer_title);

                            // The rating count text is shown as received in num.
                            String count = Data.optString("rate_count");
                            num.setText(count);
                            String countoffers = Data.optString("offers");


                            // The cover image loads into back and the profile image into
                            // super_photo. Both URLs are the base URL plus the returned relative
                            // path, and a placeholder shows until loading finishes.
                            Picasso.with(supermarket_in.this).load(global.getBase_url() + "/" + store_cover).fit().centerCrop()
                                    .placeholder(R.drawable.place_holder).into(back);
                            // Only the exact text 0 hides the offers section. A missing key gives
                            // an empty string, so the section stays visible.
                            if (countoffers.equals("0")) {
                                offers.setVisibility(View.GONE);
                            }

                            Picasso.with(supermarket_in.this).load(global.getBase_url() + "/" + store_photo).fit().centerCrop()
                                    .placeholder(R.drawable.place_holder).into(super_photo);
                            // The rating comes from the server and is display-only; setIsIndicator
                            // blocks user input. A shop with no ratings (missing, empty or null)
                            // shows 0.
                            ratingBar.setRating((float) Data.optDouble("rate_average", 0));
                            ratingBar.setIsIndicator(true);
                            name.setText(storename);
                            // The store name goes to Global from the view text, which here equals
                            // storename.
                            global.setStoreName(name.getText().toString());
                            notes.setText(store_note);
                            time_delivery.setText(deliveryperiod);

                            // Category parsing has its own handler. A missing categories array or
                            // a bad entry hides first_category and skips the adapter setup and
                            // spinner shutdown, while the header fields set above remain.
                            try {
                                JSONArray jsonArray = Data.getJSONArray("categories");
                                // An entry missing cat_id or cat_name throws here; earlier entries
                                // stay in list_stores.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String catid = jsonObject1.getString("cat_id");
                                    String catname = jsonObject1.getString("cat_name");
                                    // The first category is the target of the first_cat link.
                                    if (i == 0) { First_id = catid; first.setText(catname); }
                                    list_stores.add(new Model_categories(catid, catname, "", ""));
                                }

                                // A new adapter is attached on every call, over the shared
                                // list_stores.
                                adapter_stores = new Categories_Adapter(supermarket_in.this, list_stores);
                                recyclerView_stores.setAdapter(adapter_stores);

                                // The spinner is hidden only on this path, after the adapter is
                                // set.
                                progress.hide();
                                progress.setVisibility(View.GONE);

                            } catch (Exception e) {

                                first_category.setVisibility(View.GONE);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // An auth failure runs this branch. It blanks the
                        // stored area, city, token and user id, marks the session logged out and
                        // opens Login. Exceptions while clearing are swallowed, so Login still
                        // opens. This activity stays on the back stack.
                        if (!(error instanceof AuthFailureError)) return;
                        try {
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = pref.edit();
                            // Keys are set to blank strings, not removed, so later reads get empty
                            // text rather than their own defaults.
                            editor.putString("AreaID", "");
                            editor.putString("AreaName", "");
                            editor.putString("CityID", "");
                            editor.putString("CityName", "");
                            editor.putString("token", "");
                            editor.putString("userid", "");
                            Session session;
                            session = new Session(getBaseContext());
                            session.setLoggedin(false);
                            // commit writes synchronously, so the cleared values are stored before
                            // Login opens.
                            editor.commit();

                        } catch (Exception e) {

                        }
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);
                    }
                });
        // Turns off Volley's response cache so each call reaches the server. The request goes to
        // the app-wide queue held by MySingleton.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Same fade-and-open as offers, with a different fixed title.
     */
    public void order_before(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        Intent i = new Intent(this, Discound.class);
        i.putExtra("title", "طلبتها سابقا");
        startActivity(i);
    }

    /**
     * Same fade-and-open as offers, with the favourites title.
     */
    public void favorite_from_store(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        Intent i = new Intent(this, Discound.class);
        i.putExtra("title", "المفضلة");
        startActivity(i);
    }

    /**
     * Refreshes the badge text each time the screen returns, even at zero. Visibility is only ever
     * switched on here, for a positive count.
     */
    @Override
    protected void onResume() {

        items_num.setText(global.getCart_items_num() + "");
        if (global.getCart_items_num() > 0) {
            linear_items_num.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * With a non-empty cart, back asks before leaving. A null or empty cart finishes straight
     * away.
     */
    @Override
    public void onBackPressed() {

        if (global.getCart() != null) {
            if (global.getCart().size() > 0) {
                final Dialog clear_cart = new Dialog(this, android.R.style.Theme_Dialog);
                clear_cart.setContentView(R.layout.clear_cart_dialog);
                // The dialog is cancelable, so back or an outside tap closes it like no and keeps
                // the activity open.
                clear_cart.setCancelable(true);
                clear_cart.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                LinearLayout no = (LinearLayout) clear_cart.findViewById(R.id.no);
                LinearLayout yes = (LinearLayout) clear_cart.findViewById(R.id.yes);

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clear_cart.dismiss();
                    }
                });
                // Empties the shared cart, zeroes its count, saves the now-empty list as JSON
                // under listString and sets the Setoncard flag before finishing. The saved cart
                // then matches the cleared one.
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clear_cart.dismiss();
                        global.getCart().clear();
                        global.setCart_items_num(0);
                        Gson gson = new Gson();
                        // TypeToken gives Gson the generic list type, so the result is a JSON
                        // array, here an empty one.
                        String listString = gson.toJson(global.getCart(), new TypeToken<ArrayList<Model_items>>() {
                        }.getType());
                        session.Setoncard(true);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("listString", listString);
                        editor.commit();

                        finish();
                    }
                });
                clear_cart.show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
