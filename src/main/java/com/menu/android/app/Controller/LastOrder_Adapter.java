/*
 * Lists past orders with a name, date, number, store photo, and a status label whose text and
 * colour follow the order's status key. Tapping a row opens an order summary for orders still in
 * progress, or a detail screen that receives the labels as displayed. Rows that qualify show a
 * rating entry, and tapping it reveals a link that opens a rating dialog. The dialog's send button
 * posts the comment and star count through sendrate when online, or shows the shared retry dialog
 * otherwise. Each new rating dialog overwrites the dialog views held in adapter fields. An auth
 * failure on the post logs the user out and opens Login.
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_Lastorder;
import com.menu.android.app.R;
import com.menu.android.app.View.Login;
import com.menu.android.app.View.Summary;
import com.menu.android.app.View.select_last_order;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LastOrder_Adapter extends RecyclerView.Adapter<LastOrder_Adapter.ViewHorder> {
    Context context;
    Global global;
    private static final int FADE_DURATION = 300;
    /**
     * Rating dialog and its views, replaced each time a rating dialog is opened. The send and
     * retry handlers read whichever set is current, and a successful sendrate dismisses this
     * rate_dialog.
     */
    Dialog rate_dialog;
    LinearLayout add_rate;
    EditText opinion;
    RatingBar rating;
    Dialog no_connection;
    LinearLayout try_again;
    /**
     * Keeps the caller's list by reference and builds one non-cancelable retry dialog shared by
     * every row. The application context must be a Global for the cast to succeed.
     */
    public LastOrder_Adapter(Context context, List<Model_Lastorder> Model_Lastorder) {
        this.context = context;
        this.list = Model_Lastorder;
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
    List<Model_Lastorder> list = new ArrayList<>();
    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView title, date,num;
        TextView statue;
        TextView rate_txt;
        ImageView store_photo;
        /**
         * rating here is a row layout, separate from the adapter's RatingBar field of the same
         * name.
         */
        LinearLayout cell,rate,ratee,rating;
        public ViewHorder(View itemView) {
            super(itemView);


            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            store_photo = (ImageView) itemView.findViewById(R.id.store_photo);
            cell = (LinearLayout) itemView.findViewById(R.id.cell);
            rate = (LinearLayout) itemView.findViewById(R.id.rate);
            ratee = (LinearLayout) itemView.findViewById(R.id.ratee);
            rating = (LinearLayout) itemView.findViewById(R.id.rating);
            rate_txt= (TextView) itemView.findViewById(R.id.rate_txt);
            num= (TextView) itemView.findViewById(R.id.num);
            statue= (TextView) itemView.findViewById(R.id.statue);
        }
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lastorder_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);
        return viewHorder;
    }


    /**
     * Each position gets its own view type, so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHorder holder, final int position) {
        final Model_Lastorder data = list.get(position);
        holder.title.setText(data.getName());
        holder.date.setText(data.getDate());
        // Maps each status key to a label and a colour; for example, "closed" gets a green #1ce094
        // label. A key outside these six leaves the label text and colour from the layout or from
        // an earlier bind.
        if(data.getStatus().equals("waiting")){
            holder.statue.setText("جارى المراجعه");
            holder.statue.setTextColor(Color.parseColor("#f78d1e"));
        }else if(data.getStatus().equals("process")){
            holder.statue.setText("جاري التجهيز");
            holder.statue.setTextColor(Color.parseColor("#333333"));
        }else if(data.getStatus().equals("shipping")){
            holder.statue.setText("جارى التوصيل");
            holder.statue.setTextColor(Color.parseColor("#f6c607"));
        }else if(data.getStatus().equals("driver_arrived")){
            holder.statue.setText("المندوب فى الموقع");
            holder.statue.setTextColor(Color.parseColor("#f6c607"));
        }else if(data.getStatus().equals("closed")){
            holder.statue.setText("تم التوصيل");
            holder.statue.setTextColor(Color.parseColor("#1ce094"));
        }else if(data.getStatus().equals("refuse")){
            holder.statue.setText("تم الالغاء");
            holder.statue.setTextColor(Color.parseColor("#e2282d"));
        }

        // Shown as # plus the id, so id 57 becomes "#57". This text is later passed on as the code
        // extra.
        holder.num.setText("#"+data.getId());
        // This is the only place that touches the rating views, and it only sets them VISIBLE.
        // Rows that don't match keep the layout's default visibility.
        if(data.getStatus().equals("تم التسليم") && data.getDone().equals("0")){
            holder.ratee.setVisibility(View.VISIBLE);
            holder.rating.setVisibility(View.VISIBLE);
            holder.rating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.rate_txt.setVisibility(View.VISIBLE);
                    // Second tap step: the first tap only reveals rate_txt and attaches this
                    // listener, and a tap on rate_txt builds the dialog.
                    holder.rate_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is built on the orders screen that holds this list.
                            rate_dialog = new Dialog(context, android.R.style.Theme_Dialog);
                            rate_dialog.setContentView(R.layout.rating_dialog);
                            rate_dialog.setCancelable(true);
                            rate_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            rate_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
                            opinion = (EditText) rate_dialog.findViewById(R.id.opinion);
                            // Assigns the adapter's RatingBar field, not holder.rating, which is
                            // the row layout.
                            rating = (RatingBar) rate_dialog.findViewById(R.id.rating);
                            add_rate = (LinearLayout) rate_dialog.findViewById(R.id.add_rate);
                            add_rate.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    // The (int) cast truncates the star count, so 3.5 stars sends
                                    // 3. The comment is read at the moment of the tap.
                                    if (global.connection()) {
                                        sendrate(opinion.getText().toString(),(int) rating.getRating(),data.getId(),global.getUserid());
                                    }
                                    else{
                                        no_connection.show();
                                        // Replacing the retry listener makes it resend for this
                                        // order, with the comment and stars read at the moment of
                                        // the retry tap.
                                        try_again.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                no_connection.dismiss();
                                                if(global.connection()){
                                                    sendrate(opinion.getText().toString(),(int) rating.getRating(),data.getId(),global.getUserid());
                                                }
                                                else{

                                                    // The dialog was dismissed just above, so while
                                                    // still offline this check always shows it again.
                                                    if(! no_connection.isShowing()){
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
                    });
                }
            });

        }
        if(data.getDone().equals("0")){
        }

        holder.rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The photo path is appended to the base URL after a slash: base B and photo "p.png" load
        // "B/p.png".
        Picasso.with(context).load(global.getBase_url() + "/" + list.get(position).getPhoto()).fit().centerCrop().into(holder.store_photo);
        holder.cell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // waiting, process and shipping open the summary. closed, refuse, driver_arrived
                // and any other key open the detail screen.
                if(data.getStatus().equals("process")||data.getStatus().equals("shipping")||data.getStatus().equals("waiting")
                        ) {
                    Intent i = new Intent(context, Summary.class);
                    // NEW_TASK lets the start succeed even when the context is not an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("last_order", "yes");
                    i.putExtra("orderId", data.getId());
                    context.startActivity(i);
                }
                else{
                    Intent i = new Intent(context, select_last_order .class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("orderId", data.getId());
                    // status and code are sent as shown on screen, that is, the mapped label and
                    // the "#"-prefixed id, not the raw key or id.
                    i.putExtra("status", holder.statue.getText().toString());
                    i.putExtra("date", holder.date.getText().toString());
                    i.putExtra("name", data.getName());
                    i.putExtra("code",holder.num .getText().toString());
                    context.startActivity(i);
                }

            }
        });


        setFadeAnimation(holder.itemView);;

    }
    /**
     * Grows the row from zero to full size about its centre over FADE_DURATION milliseconds, on
     * every bind.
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
     * Empties the list object shared with the caller, then redraws the empty view.
     */
    public void clearRecyle(){
        this.list.clear();
        notifyDataSetChanged();
    }
    /**
     * Posts the rating of the order whose id is passed in, as form fields.
     */
    private void sendrate(final String comment, final int rate,final String orderid,final String userid) {

        // Volley sends the map from getParams below as a form-encoded POST body. Caching is turned
        // off below, so every send reaches the server.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, global.getBase_url() + "/review",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            // getString throws when message is absent, and parsing throws on a
                            // body that is not JSON. The catch then shows the exception text and
                            // leaves the dialog open.
                            String msg = jsonObject.getString("message");
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            // Dismisses the dialog field, which is the rating dialog opened last.
                            rate_dialog.dismiss();

                        } catch (Exception e) {
                            Toast.makeText(context,
                                    e.getMessage().toString(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Any error other than an auth failure returns at once, leaving the dialog
                    // open with no message.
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
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("comment", comment);
                // The star count is sent as decimal text, so 4 becomes "4".
                params.put("rate", rate+"");
                params.put("order_id", orderid);
                params.put("userid", userid);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // Queued on the queue held by MySingleton. The response listener runs later, after this
        // method has returned.
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }
}
