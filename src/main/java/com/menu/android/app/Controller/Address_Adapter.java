/*
 * Shows a user's saved delivery addresses in a RecyclerView and lets a row be picked for the map
 * screen or deleted on the server. onBindViewHolder fills each row from a Model_address and wires
 * two actions. The label radio button opens MapActivity and writes the chosen address text into
 * the shared Global application object. The delete button asks for confirmation and then calls
 * deleteAddress, which sends an authenticated DELETE request through the MySingleton queue and
 * removes the row only after the reply reports success. Both actions consult Global.connection()
 * and open one shared no-connection dialog with a retry button when it is false.
 */
package com.menu.android.app.Controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_address;
import com.menu.android.app.R;
import com.menu.android.app.View.Login;
import com.menu.android.app.View.MapActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Address_Adapter extends RecyclerView.Adapter<Address_Adapter.ViewHorder> {

    /**
     * The constructor stores the caller's list reference here, so clearRecyle empties the caller's
     * list too. Additem relies on the caller having already inserted into that same list.
     */
    List<Model_address> list = new ArrayList<Model_address>();
    /**
     * The radio button clicked most recently. It is unchecked on the next click, so picking a row
     * clears the previous pick.
     */
    private RadioButton lastCheckedRB = null;
    Context context;
    /**
     * Set from the application context on every bind, and read by the click handlers and by
     * deleteAddress. deleteAddress therefore depends on at least one row having been bound.
     */
    Global global;
    Dialog no_connection;
    LinearLayout try_again;
    private static final int FADE_DURATION = 300; //animation duration

    public Address_Adapter(Context context, List<Model_address> Model_address) {
        this.context = context;
        list = Model_address;
        // One no-connection dialog is built per adapter and reused by every row's handlers. Being
        // non-cancelable, it cannot be closed with back or an outside tap, only through its
        // try_again handler.
        no_connection = new Dialog(context, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        // The window is fully transparent, so only the layout's own background shows.
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Caches a row's views. name shows the full address line. lable (a clickable radio button) and
     * labletxt (plain text) both carry the title, and only one of them is visible in a given
     * context. delete starts removal.
     */
    public class ViewHorder extends RecyclerView.ViewHolder {
        LinearLayout bg;
        TextView name;
        TextView labletxt;
        RadioButton lable;
        LinearLayout delete;

        public ViewHorder(View itemView) {
            super(itemView);
            bg = (LinearLayout) itemView.findViewById(R.id.bg);
            name = (TextView) itemView.findViewById(R.id.name);
            labletxt = (TextView) itemView.findViewById(R.id.labletxt);
            lable = (RadioButton) itemView.findViewById(R.id.lable);
            delete = (LinearLayout) itemView.findViewById(R.id.delete);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position makes every row its own view type. RecyclerView pools holders by
        // view type, so a recycled holder is only reused at the same index.
        return position;
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);

        return viewHorder;
    }

    @Override
    public void onBindViewHolder(final ViewHorder holder, final int position) {

        final Model_address data = list.get(position);

        global = (Global) context.getApplicationContext();

        // Builds one line from building name, address name, floor and flat, with fixed Arabic
        // captions before the floor and flat values.
        holder.name.setText(data.getBuild_name() + " " + data.getAddress_name() + " الطابق : " + data.getFloor() + " رقم الشقة : " + data.getFlat());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a connection, a fresh confirmation dialog is built on each tap. Its yes
                // button deletes the address, and no just closes the dialog.
                if (global.connection()) {
                    final Dialog delete = new Dialog(context, android.R.style.Theme_Dialog);
                    delete.setContentView(R.layout.delete_dialog);
                    delete.setCancelable(true);
                    delete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    LinearLayout yes = (LinearLayout) delete.findViewById(R.id.yes);
                    LinearLayout no = (LinearLayout) delete.findViewById(R.id.no);
                    TextView msg = (TextView) delete.findViewById(R.id.msg);
                    msg.setText("هل تريد حذف هذا العنوان ؟");
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete.dismiss();
                        }
                    });
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the index captured when this row was last bound.
                            // deleteAddress removes that row once the server reports success.
                            deleteAddress(data.getAddress_id(), position);
                            delete.dismiss();
                        }
                    });

                    delete.show();
                } else {
                    // Without a connection, the shared dialog opens and try_again is rebound to
                    // this row, so a retry repeats this row's delete flow rather than one set up
                    // by an earlier row.
                    no_connection.show();
                    try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry dismisses the dialog first and then re-tests the
                            // connection. Success rebuilds the same confirmation dialog; failure
                            // reopens the no-connection dialog.
                            no_connection.dismiss();
                            if (global.connection()) {
                                if (global.connection()) {
                                    final Dialog delete = new Dialog(context, android.R.style.Theme_Dialog);
                                    delete.setContentView(R.layout.delete_dialog);
                                    delete.setCancelable(true);
                                    delete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    LinearLayout yes = (LinearLayout) delete.findViewById(R.id.yes);
                                    LinearLayout no = (LinearLayout) delete.findViewById(R.id.no);
                                    TextView msg = (TextView) delete.findViewById(R.id.msg);
                                    msg.setText("هل تريد حذف هذا العنوان ؟");
                                    no.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            delete.dismiss();
                                        }
                                    });
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteAddress(data.getAddress_id(), position);
                                            delete.dismiss();
                                        }
                                    });

                                    delete.show();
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

        // When the context's string form contains "show", the title appears as plain text and the
        // row cannot be picked. Otherwise the radio button carries it and takes clicks.
        if (context.toString().contains("show")) {
            holder.lable.setVisibility(View.GONE);
            holder.labletxt.setVisibility(View.VISIBLE);
        } else {
            holder.lable.setVisibility(View.VISIBLE);
            holder.labletxt.setVisibility(View.GONE);
        }
        // Both title views get the same text padded with three spaces on each side, so whichever
        // one is visible looks alike.
        holder.lable.setText("   " + data.getAddress_title() + "   ");
        holder.labletxt.setText("   " + data.getAddress_title() + "   ");
        View.OnClickListener rbClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // MapActivity is started before the selection is recorded. The Global writes below
                // still run, because startActivity returns at once.
                Intent intent = new Intent(context, MapActivity.class);
                context.startActivity(intent);

                RadioButton checked_rb = (RadioButton) v;
                if (lastCheckedRB != null) {
                    lastCheckedRB.setChecked(false);
                }
                lastCheckedRB = checked_rb;
                global.setAddressvisable(true);
                // The stored string joins the landmark info, the delivery note and the row's
                // already displayed address line, each part after its Arabic caption.
                global.setAddressName(" معلم معروف " + data.getAddition_info() + " ملاحظات التوصيل " + data.getAddition_note() + holder.name.getText().toString());
                global.setRadioId(100);
                // This connection check runs after the map screen has opened. Its retry only
                // dismisses or reopens the dialog and does not redo the selection.
                if (!global.connection()) {
                    no_connection.show();
                    try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            no_connection.dismiss();
                            if (!global.connection()) {
                                if (!no_connection.isShowing()) {
                                    no_connection.show();
                                }
                            }
                        }
                    });
                }
            }
        };

        holder.lable.setOnClickListener(rbClick);
        setFadeAnimation(holder.itemView);
    }

    private void setFadeAnimation(View view) {
        // Grows the row from zero to full size about its centre for FADE_DURATION milliseconds. It
        // runs on every bind, including rebinds caused by notifyItemRangeChanged after a delete.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the shared list in place and redraws every row.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Only signals an insertion at index i. The caller must already have added the item to the
     * list this adapter holds.
     */
    public void Additem(int i) {
        notifyItemInserted(i);
    }

    /**
     * addID names the server record, and Pos is the row index at bind time. The list must still
     * have an entry at Pos when this is called.
     */
    public void deleteAddress(final String addID, final int Pos) {
        // The row is kept, not its position, since an earlier delete may shift it before this
        // reply comes.
        final Model_address address = list.get(Pos);
        // The URL is the Global base URL followed by /address/ and the id; for id 12 it ends in
        // /address/12.
        StringRequest stringRequest = new StringRequest(Request.Method.DELETE, global.getBase_url() + "/address/" + addID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the text from the first { to the last } is parsed, so characters around
                    // the JSON are ignored. A reply with no braces makes substring throw, the
                    // catch absorbs it, and the row stays.
                    JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    // A missing Status, or any value other than exactly Success, leaves the list
                    // unchanged.
                    if (obj.optString("Status").equals("Success")) {
                        int at = list.indexOf(address);
                        list.remove(at);
                        notifyItemRemoved(at);
                        // Rebinding rows from its place onward refreshes the positions their click
                        // listeners captured, which shifted down by one.
                        notifyItemRangeChanged(at, list.size());
                    }
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Only AuthFailureError is acted on. Timeouts and other failures leave both the row
            // and the session untouched.
            @Override
            public void onErrorResponse(VolleyError error) {
                // An auth failure clears the stored area, city, token and user id, marks the
                // session logged out and opens Login.
                if (!(error instanceof AuthFailureError)) return;
                // Failures while clearing preferences are swallowed, so Login still opens.
                try {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("AreaID", "");
                    editor.putString("AreaName", "");
                    editor.putString("CityID", "");
                    editor.putString("CityName", "");
                    editor.putString("token", "");
                    editor.putString("userid", "");
                    Session session = new Session(context.getApplicationContext());
                    session.setLoggedin(false);
                    // commit writes the cleared values synchronously before Login is started.
                    editor.commit();
                } catch (Exception e) {

                }
                Intent i = new Intent(context, Login.class);
                context.startActivity(i);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every DELETE carries the bearer token from Global, the SDK level and the app
                // version name. If the package lookup fails, only app_version is left out.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept-Language", "1");
                params.put("Authorization", "Bearer  " + global.getToken());
                params.put("Accept", "application/json");
                params.put("mobile_version", "" + android.os.Build.VERSION.SDK_INT);
                PackageInfo pInfo = null;
                try {
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    params.put("app_version", "" + pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // Caching is turned off for this request, so no stored reply is reused.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

}
