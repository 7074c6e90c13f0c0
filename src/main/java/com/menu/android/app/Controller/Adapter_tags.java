/*
 * Lists tags as tappable cells and turns a tap into a shop search whose results replace the stores
 * list elsewhere on screen. onBindViewHolder fills each cell with the tag name, a typeface from
 * assets and an image loaded by Picasso, and attaches a click listener that builds a query URL
 * from the tag id plus either the location or the district held in Global. getItems sends that URL
 * as a GET through the shared Volley queue, parses the shops and their payment methods into
 * Model_stores, saves the list in Global and sets a new stores_Adapter on the stores RecyclerView
 * that Global holds. Global must therefore already hold the base URL, token, progress view and
 * that RecyclerView before any tap.
 */
package com.menu.android.app.Controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.Model.Model_payment;
import com.menu.android.app.Model.Model_stores;
import com.menu.android.app.Model.Model_tags;
import com.menu.android.app.R;
import com.menu.android.app.View.Login;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_tags extends RecyclerView.Adapter<Adapter_tags.ViewHorder> {
    Context context;
    List<Model_tags> list = new ArrayList<>();
    int count = 0;
    /**
     * Rebuilt from "/shops?" on every tap, so a query never carries parts of a previous tag.
     */
    String url = "/shops?";
    Global global;
    int row_index = -1;
    List<Model_items> list_items;
    items_Adapter adapter_items;
    stores_Adapter adapter;
    private static final int FADE_DURATION = 300;
    /**
     * Replaced with a fresh list for each shop, so every Model_stores holds its own payment
     * methods rather than one shared list.
     */
    List<Model_payment> list_p = new ArrayList<>();
    int lastPress = -3;
    /**
     * Replaced at the start of every getItems call; the parsed list is then shared by reference
     * with Global and the new stores_Adapter.
     */
    List<Model_stores> list_stores = new ArrayList<>();

    public Adapter_tags(Context context, List<Model_tags> Model_tags) {
        this.context = context;
        this.list = Model_tags;
        // The application context must be Global, otherwise this cast throws ClassCastException.
        global = (Global) context.getApplicationContext();
        list_stores = new ArrayList<>();
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the cell's root element are
        // not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.tag_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);
        return viewHorder;
    }

    @Override
    public void onBindViewHolder(ViewHorder holder, int position) {
        final Model_tags data = list.get(position);
        holder.name.setText(data.getTag_name());
        // Reads font.ttf from assets on every bind; the file has to exist there.
        Typeface my_type = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        holder.name.setTypeface(my_type);
        // Reset on every bind so a reused holder does not keep a value from an earlier row.
        holder.select.setText("0");
        try{
            // The image URL is the base URL, a slash and the tag's image path; menu_place shows if
            // loading fails.
            Picasso.with(context)
                    .load(global.getBase_url() + "/" + list.get(position).getImg_path())
                    .error(R.drawable.menu_place)
                    .into(holder.photo);
            holder.photo.setScaleType(ImageView.ScaleType.FIT_CENTER);}
            catch (Exception e){

        }
        // The listener captures this bind's data, so a tap queries the tag shown in that cell.
        holder.category_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tag id 7 in "loc" mode with lat 30.1 and lng 31.2 gives
                // /shops?tag=["7"]&lat=30.1&lng=31.2; in any other mode with area id 12 it gives
                // /shops?tag=["7"]&district=12.
                url = "/shops?";
                url += "tag=[";
                url += "\"" + data.getTag_id() + "\"";

                // Only the exact string "loc" selects coordinates; every other value falls back to
                // the district, and a null value throws NullPointerException.
                if (global.getCity_or_loc().equals("loc"))
                    url += "]&lat=" + global.getLatitude() + "&lng=" + global.getLongitude();
                else
                    url += "]&district=" + global.getArea_id();
                // On the Filter screen the tag is also kept for the query that Done builds.
                if (context.toString().contains("Filter")) global.getList_tag().add(data);
                getItems(url);
            }
        });
        // Each bind scales the row from zero to full size about its centre over FADE_DURATION
        // milliseconds, so rows animate again whenever they are rebound.
        setFadeAnimation(holder.itemView);

    }

    private void setFadeAnimation(View view) {

        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView name;
        TextView select;
        LinearLayout category_cell;
        ImageView photo;

        public ViewHorder(View itemView) {

            super(itemView);
            name = (TextView) itemView.findViewById(R.id.category_name);
            category_cell = (LinearLayout) itemView.findViewById(R.id.cell);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            select = (TextView) itemView.findViewById(R.id.select);
        }
    }


    /**
     * Clears the list passed to the constructor, which the caller shares, then redraws every row.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();

    }

    /**
     * Runs asynchronously: the method returns once the request is queued, and the listeners below
     * run later on the main thread with the result.
     */
    public void getItems(String url) {
        list_stores = new ArrayList<>();
        list_stores.clear();
        // Shown here and hidden again when a response is handled, whether or not it parses.
        global.getProgress().setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, global.getBase_url() + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        list_stores.clear();
                        try {
                            global.getProgress().setVisibility(View.GONE);
                            // Keeps only the text from the first "{" to the last "}". A body with
                            // no braces makes substring throw StringIndexOutOfBoundsException,
                            // which the catch below covers.
                            String jsonObject_string = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(jsonObject_string);
                            // success of task "Status": "Success"
                            String Status = jsonObject.optString("Status");
                            // Any other Status leaves the existing stores list and adapter
                            // untouched; only the progress view was hidden.
                            if (Status.equals("Success")) {
                                global.getProgress().setVisibility(View.GONE);
                                // getJSONObject and getJSONArray throw JSONException when Data or
                                // shops is missing, ending the parse in the catch below.
                                JSONObject dataObject = jsonObject.getJSONObject("Data");
                                JSONArray data = dataObject.getJSONArray("shops");
                                if (data.length() == 0) {

                                }
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject shop = data.getJSONObject(i);
                                    String shop_id = shop.optString("shop_id");
                                    String shop_name = shop.optString("shop_name");
                                    String shop_desc = shop.optString("shop_desc");
                                    String profile_path = shop.optString("caver_path");
                                    String rate_price = shop.optString("rate_price");
                                    String time_delivery = shop.optString("time_delivery");
                                    String shop_status = shop.optString("shop_status");
                                    String rate_average = shop.optString("rate_average");
                                    String rate_count = shop.optString("rate_count");
                                    String offers = shop.optString("offers");

                                    list_p = new ArrayList<>();
                                    // A shop without a payment_method array throws here, which
                                    // abandons the whole response, so no shop from it reaches
                                    // Global or the screen.
                                    JSONArray payment_method = shop.getJSONArray("payment_method");
                                    for (int k = 0; k < payment_method.length(); k++) {
                                        JSONObject jsonObject_payment_method = payment_method.getJSONObject(k);
                                        String payment_method_id = jsonObject_payment_method.optString("payment_method_id");
                                        String payment_method_name = jsonObject_payment_method.optString("payment_method_name");
                                        String payment_type = jsonObject_payment_method.optString("payment_type");
                                        String path = jsonObject_payment_method.optString("path");
                                        list_p.add(new Model_payment(payment_method_id, payment_method_name, payment_type, path));

                                    }
                                    list_stores.add(new Model_stores(shop_id, shop_name, shop_desc, profile_path, rate_price, time_delivery, rate_average, rate_count, offers, list_p, shop_status));
                                }
                                if (list_stores.size() == 0) {

                                }
                                global.getProgress().setVisibility(View.GONE);
                                // Global and the adapter below get the same list object, so later
                                // changes to one show in the other.
                                global.setList_stores(list_stores);
                                // A new adapter is set on every successful response, replacing
                                // whatever the stores RecyclerView showed before.
                                adapter = new stores_Adapter(context, list_stores);
                                global.getRecyclerView_stores().setAdapter(adapter);

                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            global.getProgress().setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An auth failure clears area, city, token and user id, then marks the
                        // session logged out. Exceptions here are ignored, and Login opens anyway.
                        if (!(error instanceof AuthFailureError)) return;
                        try {
                            SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor edit = prefsPrivate.edit();
                            edit.putString("AreaID", "");
                            edit.putString("AreaName", "");
                            edit.putString("CityID", "");
                            edit.putString("CityName", "");
                            edit.putString("token", "");
                            edit.putString("userid", "");
                            // Session is built before commit, so if it throws, the cleared values
                            // are never written and the user is only sent to Login.
                            Session session = new Session(context.getApplicationContext());
                            session.setLoggedin(false);
                            edit.commit();
                        } catch (Exception r) {

                        }
                        Intent intent = new Intent(context, Login.class);
                        context.startActivity(intent);
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Accept-Language", "1");
                map.put("Accept", "application/json");
                map.put("Authorization", "Bearer  " + global.getToken());

                // Sends the device's Android API level as a number string.
                map.put("mobile_version", "" + Build.VERSION.SDK_INT);
                try {
                    // If the package lookup fails, app_version is left out and the request still
                    // goes out.
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    map.put("app_version", "" + pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                return map;
            }
        };
        // Responses are not cached, so every tap fetches fresh shop data from the server.
        stringRequest.setShouldCache(false);
        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the row it was made for.
        return position;
    }

}
