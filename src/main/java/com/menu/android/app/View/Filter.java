/*
 * An Android screen where the user picks at most one sort order, at most one price band and a set
 * of tags, then opens the shop list with a query path built from those choices. onCreate wires the
 * back button, the four sort icons and the three price buttons, sets up a three-column grid, and
 * calls GetData, which fetches tags from the server's /tags endpoint and shows them through
 * Adapter_tags. The click listeners and Done share the string flags, order and prate as state.
 * Done reads the tag list held by the Global application object, builds the path, clears that list
 * and starts Home with it. An auth failure on the tag request wipes the stored session values and
 * opens Login.
 */
package com.menu.android.app.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Controller.Adapter_tags;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_tags;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Filter extends AppCompatActivity {
    /**
     * Application object cast to Global; it supplies the base url for GetData and the tag list
     * that Done reads and clears.
     */
    Global global;
    TextView string_home;
    RecyclerView sub_rec;
    /**
     * Rows for the tag grid; GetData's response appends one Model_tags per returned tag.
     */
    List<Model_tags> list;
    Adapter_tags adapter;
    ImageView price,del_time, del_price, rate;
    /**
     * Reset to "/shops?" and rebuilt on each call to Done, so the initial value matters only
     * before Done runs.
     */
    String url = "/shops?";


    TextView p1, p2, p3;
    /**
     * The four sort flags are "1" when that sort is active and "0" otherwise, and the listeners
     * keep at most one of them at "1". prate is "0" for no price band or "1", "2" or "3" for the
     * selected price button.
     */
    String del_timee = "0", del_pricee = "0", ratee = "0", pricee = "0", prate = "0";
    /**
     * Query value for the active sort ("price", "time", "min_price" or "rate"); empty when no sort
     * is active, so Done then adds no order parameter.
     */
    String order = "";
    LinearLayout price1, price2, price3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        string_home = (TextView) findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("فلتر العرض");


        price = (ImageView) findViewById(R.id.price);
        // Must be assigned before GetData runs, because GetData builds its request url from
        // global.getBase_url().
        global = (Global) getApplicationContext();

        del_time = (ImageView) findViewById(R.id.del_time);


        sub_rec = (RecyclerView) findViewById(R.id.sub_rec);

        del_price = (ImageView) findViewById(R.id.del_price);


        rate = (ImageView) findViewById(R.id.rate);


        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activating a sort greys the other three sort icons and switches their flags off,
                // so only one sort is shown as active at a time.
                if (pricee.equals("0")) {
                    price.setImageResource(R.drawable.cash_active);
                    del_time.setImageResource(R.drawable.time_unactive);
                    del_price.setImageResource(R.drawable.delivery_unactive);
                    rate.setImageResource(R.drawable.oders_unactive);
                    del_timee = del_pricee = ratee = "0";
                    pricee = "1";
                    order = "price";

                } else {
                    // Tapping the active sort again turns it off and clears order, leaving no sort
                    // selected; the other icons are already grey.
                    price.setImageResource(R.drawable.cash_unactive);
                    pricee = "0";
                    order = "";
                }
            }
        });
        // Same toggle as the price icon, for the "time" order; switching on greys the other three
        // icons and zeroes their flags.
        del_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (del_timee.equals("0")) {
                    del_time.setImageResource(R.drawable.time_active);
                    price.setImageResource(R.drawable.cash_unactive);
                    del_price.setImageResource(R.drawable.delivery_unactive);
                    rate.setImageResource(R.drawable.oders_unactive);
                    pricee = del_pricee = ratee = "0";
                    del_timee = "1";
                    order = "time";
                } else {
                    del_time.setImageResource(R.drawable.time_unactive);
                    del_timee = "0";
                    order = "";
                }
            }
        });
        // Same toggle, for the "min_price" order.
        del_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (del_pricee.equals("0")) {
                    del_price.setImageResource(R.drawable.delivery_active);
                    price.setImageResource(R.drawable.cash_unactive);
                    rate.setImageResource(R.drawable.oders_unactive);
                    del_time.setImageResource(R.drawable.time_unactive);
                    pricee = del_timee = ratee = "0";
                    del_pricee = "1";
                    order = "min_price";
                } else {
                    del_price.setImageResource(R.drawable.delivery_unactive);
                    del_pricee = "0";
                    order = "";

                }
            }
        });
        // Same toggle, for the "rate" order, which uses the oders icons.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratee.equals("0")) {
                    rate.setImageResource(R.drawable.oders_active);
                    del_price.setImageResource(R.drawable.delivery_unactive);
                    del_time.setImageResource(R.drawable.time_unactive);
                    price.setImageResource(R.drawable.cash_unactive);
                    pricee = del_timee = del_pricee = "0";
                    ratee = "1";
                    order = "rate";

                } else {
                    rate.setImageResource(R.drawable.oders_unactive);
                    ratee = "0";
                    order = "";

                }
            }
        });


        p1 = (TextView) findViewById(R.id.p1);
        p2 = (TextView) findViewById(R.id.p2);
        p3 = (TextView) findViewById(R.id.p3);

        price1 = (LinearLayout) findViewById(R.id.price1);
        price2 = (LinearLayout) findViewById(R.id.price2);
        price3 = (LinearLayout) findViewById(R.id.price3);


        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        sub_rec.setLayoutManager(mLayoutManager);
        sub_rec.setHasFixedSize(true);
        // Created before GetData so the response callback has a list to append to.
        list = new ArrayList<>();

        // Only queues the request; the tags arrive later in the response listener, so the grid
        // starts empty.
        GetData();

        // The three price buttons act as one optional choice. Example: with prate "2", tapping
        // price1 sets prate to "1", gives price1 the c_p_blue background with white text, and
        // resets the other two to c_w_blue with blue text. Tapping price1 again sets prate back to
        // "0" and resets all three.
        price1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prate.equals("1")) {
                    prate = "0";
                    price1.setBackgroundResource(R.drawable.c_w_blue);
                    p1.setTextColor(Color.parseColor("#007aff"));
                    price2.setBackgroundResource(R.drawable.c_w_blue);
                    p2.setTextColor(Color.parseColor("#007aff"));
                    price3.setBackgroundResource(R.drawable.c_w_blue);
                    p3.setTextColor(Color.parseColor("#007aff"));
                } else {
                    prate = "1";
                    price1.setBackgroundResource(R.drawable.c_p_blue);
                    p1.setTextColor(Color.parseColor("#ffffff"));
                    price2.setBackgroundResource(R.drawable.c_w_blue);
                    p2.setTextColor(Color.parseColor("#007aff"));
                    price3.setBackgroundResource(R.drawable.c_w_blue);
                    p3.setTextColor(Color.parseColor("#007aff"));
                }

            }
        });
        // Same behaviour for the second band; prate is "2" while it is selected.
        price2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prate.equals("2")) {
                    prate = "0";
                    price2.setBackgroundResource(R.drawable.c_w_blue);
                    p2.setTextColor(Color.parseColor("#007aff"));
                    price1.setBackgroundResource(R.drawable.c_w_blue);
                    p1.setTextColor(Color.parseColor("#007aff"));
                    price3.setBackgroundResource(R.drawable.c_w_blue);
                    p3.setTextColor(Color.parseColor("#007aff"));
                } else {
                    prate = "2";
                    price2.setBackgroundResource(R.drawable.c_p_blue);
                    p2.setTextColor(Color.parseColor("#ffffff"));
                    price1.setBackgroundResource(R.drawable.c_w_blue);
                    p1.setTextColor(Color.parseColor("#007aff"));
                    price3.setBackgroundResource(R.drawable.c_w_blue);
                    p3.setTextColor(Color.parseColor("#007aff"));
                }

            }
        });
        // Same behaviour for the third band; prate is "3" while it is selected.
        price3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prate.equals("3")) {
                    prate = "0";
                    price3.setBackgroundResource(R.drawable.c_w_blue);
                    p3.setTextColor(Color.parseColor("#007aff"));
                    price2.setBackgroundResource(R.drawable.c_w_blue);
                    p2.setTextColor(Color.parseColor("#007aff"));
                    price1.setBackgroundResource(R.drawable.c_w_blue);
                    p1.setTextColor(Color.parseColor("#007aff"));
                } else {
                    prate = "3";
                    price3.setBackgroundResource(R.drawable.c_p_blue);
                    p3.setTextColor(Color.parseColor("#ffffff"));
                    price2.setBackgroundResource(R.drawable.c_w_blue);
                    p2.setTextColor(Color.parseColor("#007aff"));
                    price1.setBackgroundResource(R.drawable.c_w_blue);
                    p1.setTextColor(Color.parseColor("#007aff"));
                }

            }
        });


    }

    /**
     * Sends an uncached GET to the base url plus "/tags" and fills the grid from the reply. It is
     * called from onCreate after global and list are set.
     */
    public void GetData() {


        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                global.getBase_url() + "/tags",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        JSONObject jsonObject;

                        try {
                            // Keeps only the text from the first "{" to the last "}", so anything
                            // the server prints around the JSON is dropped. If the body has no
                            // "{", indexOf returns -1 and substring throws
                            // StringIndexOutOfBoundsException, which the catch below handles.
                            jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));


                            // Tags are shown only when Status is exactly "Success"; optString
                            // returns "" for a missing key, so a reply without Status shows
                            // nothing and reports no error.
                            if (jsonObject.optString("Status").equals("Success")) {
                                JSONArray Array = jsonObject.getJSONArray("Data");
                                // Each element of Data becomes one Model_tags with its tag_id, its
                                // tag_name and an empty third value; missing keys give "" instead
                                // of throwing.
                                for (int i = 0; i < Array.length(); i++) {
                                    JSONObject jsonObject1 = Array.getJSONObject(i);


                                    String tag_id = jsonObject1.optString("tag_id");
                                    String tag_name = jsonObject1.optString("tag_name");

                                    list.add(new Model_tags(tag_id, tag_name, ""));

                                }

                                // The adapter is created once, after the loop, so the grid is
                                // drawn with every parsed tag at once.
                                adapter = new Adapter_tags(Filter.this, list);
                                sub_rec.setAdapter(adapter);
                            }

                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            // A parse failure is only logged; the grid stays empty and the user
                            // sees no message.
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // An auth failure clears the stored session and sends the user to login
                        if (!(error instanceof AuthFailureError)) return;
                        // Errors other than auth failures have already returned, leaving the grid
                        // empty. Any exception while clearing the stored values is swallowed here,
                        // so Login still opens.
                        try {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("AreaID", "");
                            editor.putString("AreaName", "");
                            editor.putString("CityID", "");
                            editor.putString("CityName", "");
                            editor.putString("token", "");
                            editor.putString("userid", "");
                            // Marks the session logged out through Session, separately from the
                            // preference keys being blanked in the same block.
                            new Session(getBaseContext()).setLoggedin(false);
                            editor.commit();
                        } catch (Exception e) {

                        }
                        // Login is started without finishing this activity, so Filter stays on the
                        // back stack.
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);


                    }
                }
        );

        // With caching off, each opening of the screen fetches a fresh tag list instead of reusing
        // a stored response.
        stringRequest.setShouldCache(false);
        // Queued on the shared request queue from MySingleton, which runs the request and calls
        // the listeners above.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Takes a View so it can serve as a click handler; it reads the current order and prate and
     * the tag list held by global.
     */
    public void Done(View view) {
        // Builds the query onto the url field. For tag ids 4 and 7, order "price" and prate "2",
        // the result is /shops?tag=["4","7"]&order=price&rate_price=2. With no tags it becomes
        // /shops?&order=price. Each call starts again from "/shops?".
        url = "/shops?";
        if (global.getList_tag().size() > 0) {
            url = url + "tag=[";
            for (int i = 0; i < global.getList_tag().size(); i++) {
                // Only the ids after the first get a leading comma, so the JSON-style array has no
                // stray comma, for example ["4","7"].
                if (i == 0) {
                    url = url + "\"" + global.getList_tag().get(i).getTag_id() + "\"";

                } else {
                    url = url + ",\"" + global.getList_tag().get(i).getTag_id() + "\"";

                }

            }
            url = url + "]";

        }
        if (order.length() > 0)
            url = url + "&order=" + order;
        // prate "0" means no price band is selected, so rate_price is left out.
        if (!prate.equals("0"))
            url = url + "&rate_price=" + prate;

        // Clearing happens after the loop has read the tags, so the next filter starts with no
        // tags selected in the shared list.
        global.getList_tag().clear();
        Intent i = new Intent(this, Home.class);
        // Home receives only the relative path under the key "byloc"; the base url is not added
        // here.
        i.putExtra("byloc", url);
        startActivity(i);
    }
}
