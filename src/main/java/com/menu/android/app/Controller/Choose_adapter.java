/*
 * Shows stores as tappable rows, each with a name, item count, amount and picture, and highlights
 * the row tapped last. When global.connection() returns true, a tap fetches that store's details
 * with a GET request. Otherwise a non-cancelable retry dialog waits for the user. The store
 * response decides between a closed-store toast and opening checkout with the tapped row's id,
 * count and amount. An auth failure on that request clears the stored login data and opens Login.
 * The selection index, the retry dialog and the last parsed response are fields shared by all
 * rows.
 */
package com.menu.android.app.Controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_Choose;
import com.menu.android.app.R;
import com.menu.android.app.View.Login;
import com.menu.android.app.View.checkout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Choose_adapter extends RecyclerView.Adapter<Choose_adapter.ViewHorder> {
    Context context;
    Global global;
    private static final int FADE_DURATION = 300;
    Dialog no_connection;
    LinearLayout try_again;
    /**
     * Keeps the caller's list by reference, so the caller and clearRecyle work on the same list.
     * The application context is cast to Global, so any other application class throws
     * ClassCastException here. One retry dialog is built here and reused by every row.
     */
    public Choose_adapter(Context context, List<Model_Choose> Model_Choose) {
        this.context = context;
        this.list = Model_Choose;
        global = (Global) context.getApplicationContext();

        no_connection = new Dialog(context, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again) ;

        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * The constructor replaces this empty list, because field initializers run before the
     * constructor body.
     */
    List<Model_Choose> list = new ArrayList<>();
    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView name,  count, amount;
        ImageView pic;
        LinearLayout  super_market_cell ;

        public ViewHorder(View itemView) {
            super(itemView);


            name = (TextView) itemView.findViewById(R.id.name);
            count = (TextView) itemView.findViewById(R.id.count);
            amount = (TextView) itemView.findViewById(R.id.amount);
            pic = (ImageView) itemView.findViewById(R.id.pic);
            super_market_cell = (LinearLayout) itemView.findViewById(R.id.super_market_cell);

        }
    }
/**
 * Set from each store response before the availability check, and left holding the last response's
 * values afterwards.
 */
JSONArray jsonArray;
    /**
     * Position of the last tapped row. -1 means no row is highlighted.
     */
    int row_index = -1;
    String delivery ;
    String in_store ;
    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_supermarket_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);
        return viewHorder;
    }


    /**
     * Returning the position gives every row its own view type, so a holder is only ever reused
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHorder holder, final int position) {
        final Model_Choose data = list.get(position);
        holder.name.setText(data.getName());
        holder.count.setText(data.getCount()+" اصناف ");
        holder.amount.setText(data.getAmount()+" ريال ");
        // The image path is appended to the base URL after a slash: base B and image "img/a.png"
        // load "B/img/a.png".
        Picasso.with(context).load(global.getBase_url() + "/" + list.get(position).getImg()).fit().centerCrop().into(holder.pic);
        holder.super_market_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is recorded first, then every row is rebound. The old highlight is
                // cleared and the new one drawn by the branch below.
                row_index = position;
                notifyDataSetChanged();
                if(global.connection()){
                    getstoredata(data.getId(),data.getCount(),data.getAmount());
                }
                else{
                    no_connection.show();
                    // Each offline tap replaces the retry listener, so a retry always fetches the
                    // row that was tapped last.
                    try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            no_connection.dismiss();
                            // The dialog was dismissed just above, so isShowing is false below and
                            // the dialog reappears while the device is still offline.
                            if(global.connection()){
                                getstoredata(data.getId(),data.getCount(),data.getAmount());
                            }
                            else{

                                if(! no_connection.isShowing()){
                                    no_connection.show();
                                }

                            }
                        }
                    });
                }

            }
        });
        // Both branches set the background and the text colour, because a rebind must undo an
        // earlier highlight.
        if(row_index==position){
            holder.super_market_cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buttons_black));
            holder.name.setTextColor(Color.WHITE);
        }
        else
        {
            holder.name.setTextColor(Color.BLACK);
            holder.super_market_cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buttons_w_r));
        }
        setFadeAnimation(holder.itemView);;

    }
    /**
     * Grows the row from zero to full size about its centre over FADE_DURATION milliseconds, each
     * time it is bound.
     */
    private void setFadeAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Empties the list object itself, which the caller also holds, then redraws the empty view.
     */
    public void clearRecyle(){
        this.list.clear();
        notifyDataSetChanged();
    }

    /**
     * Fetches one store by id in the query string. Caching is turned off below, so each tap reads
     * fresh state.
     */
    private void getstoredata(final String id, final String count, final String amount ) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, global.getBase_url() + "/api.php?mod=store&storeid=" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            delivery = jsonObject.optString("delivery");
                            in_store = jsonObject.optString("in_store");
                            // getJSONArray throws when deliverytime is absent or not an array. The
                            // catch below only prints the trace, so nothing opens.
                            jsonArray = jsonObject.getJSONArray("deliverytime");
                            // The store counts as closed only when both flags are the string "0"
                            // and no delivery times are listed. For example, delivery "0",
                            // in_store "1" and an empty list still open checkout. optString gives
                            // "" for a missing flag, which also counts as open.
                            if (delivery.equals("0") && in_store.equals("0") && jsonArray.length() == 0) {
                                Toast.makeText(context, "هذا المتجر لا يوصل في الوقت الحالي ربما يكون مغلقا او خارج أوقات العمل", Toast.LENGTH_LONG).show();
                            } else {
                                // The extras carry the tapped row's own values, not values from
                                // the response.
                                Intent i = new Intent(context, checkout.class);
                                i.putExtra("Count",count);
                                i.putExtra("Amount",amount);
                                i.putExtra("Id", id);
                                context.startActivity(i);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Any error other than an auth failure returns at once with no feedback, so
                    // the tap appears to do nothing.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An auth failure logs the user out. The stored area, city, token and
                        // user id are blanked and the session is cleared. Failures here are
                        // swallowed, so Login still opens.
                        if (!(error instanceof AuthFailureError)) return;
                        try {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("AreaID", "");
                            editor.putString("AreaName", "");
                            editor.putString("CityID", "");
                            editor.putString("CityName", "");
                            editor.putString("token", "");
                            editor.putString("userid", "");
                            // The session flag is cleared before commit writes the blanked keys
                            // synchronously.
                            new Session(context.getApplicationContext()).setLoggedin(false);
                            editor.commit();
                        }catch (Exception e){}
                        Intent i = new Intent(context, Login.class);
                        context.startActivity(i);
                    }
                });
        stringRequest.setShouldCache(false);
        // Queued on the queue held by MySingleton. The listeners run later, after this method has
        // returned.
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }
}
