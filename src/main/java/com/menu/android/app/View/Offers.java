/*
 * Fetches the list of current offers from the server's /offers endpoint and shows them in a
 * single-column RecyclerView. onCreate builds the toolbar and list and hands this screen's
 * progress indicator and RecyclerView to the shared Global application object. It then calls
 * getOffers, whose Volley GET is queued through MySingleton and answered asynchronously. A
 * successful response turns each JSON entry into a Model_items and attaches an items_Adapter over
 * the whole list. An auth failure wipes the stored login data and opens Login. The remaining
 * public methods are click handlers for the bottom navigation; each gives a quick fade as tap
 * feedback before starting another screen.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Controller.items_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offers  extends AppCompatActivity {

    /**
     * Also registered with Global in onCreate, so code holding the Global instance can reach this
     * screen's list view.
     */
    RecyclerView recyclerView_search;
    TextView string_home;
    /**
     * Created once in onCreate and only appended to by the response listener; the adapter is built
     * over this same list object.
     */
    List<Model_items> list;
    Typeface my_type, my_type_bold;
    Global global;
    Dialog no_connection;
    LinearLayout try_again,linear_items_num;
    AVLoadingIndicatorView progress;
    items_Adapter adapter;
    TextView items_num;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);

        no_connection = new Dialog(this,android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        linear_items_num=(LinearLayout)findViewById(R.id.linear_items_num);
        items_num=(TextView)findViewById(R.id.items_num);

        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progress=(AVLoadingIndicatorView)findViewById(R.id.progress) ;


        // The cast holds only if the manifest's application class is Global. Since there is one
        // application object, setProgress and setRecyclerView_search publish this activity's views
        // to state that other screens share.
        global = ((Global) getApplicationContext());
        global.setProgress(progress);


        // Both fonts are read from the app's assets folder; Typeface.createFromAsset throws if the
        // file is absent.
        my_type= Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold= Typeface.createFromAsset(getAssets(), "font_bold.ttf");

        ImageView backImg = (ImageView)toolbar.findViewById(R.id.backImg);
        string_home = (TextView)findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("العروض");

        context = this;

        getIntent().getStringExtra("storeName");


        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView_search = (RecyclerView) findViewById(R.id.itemsRecy);
        // A span count of 1 makes the grid a plain single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView_search.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that adapter changes don't change its own size, so it can skip a
        // full relayout when items change.
        recyclerView_search.setHasFixedSize(true);



        global.setRecyclerView_search(recyclerView_search);

        // Must exist before getOffers runs, because the response listener appends to it.
        list=new ArrayList<Model_items>();
        getOffers();

    }


    /**
     * Sends the request and returns at once; the listeners below run later on the main thread when
     * Volley delivers the result, which is when the list is filled and the adapter attached.
     */
    private void getOffers(){

        final StringRequest stringRequest = new StringRequest(Request.Method.GET,global.getBase_url()+"/offers",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {


                            // Expects an object with "Status" and, on success, a "Data" array. Any
                            // missing key or malformed entry throws JSONException, which lands in
                            // the catch below.
                            JSONObject jsonObject = new JSONObject(response.toString());


                            // Only an exact "Success" fills the screen; any other status leaves
                            // the RecyclerView without an adapter and shows nothing to the user.
                            if (jsonObject.getString("Status").equals("Success")) {
                                JSONArray jsonArray=jsonObject.getJSONArray("Data");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject offer=jsonArray.getJSONObject(i);
                                    String shop_offer_id=offer.getString("shop_offer_id");
                                    String shop_id=offer.getString("shop_id");
                                    String product_id=offer.getString("product_id");
                                    String shop_name=offer.getString("shop_name");
                                    String product_name=offer.getString("product_name");
                                    String discount=offer.getString("discount");
                                    String path=offer.getString("path");
                                    // Each field is copied through as a string in the order the
                                    // constructor takes it, and the seventh slot is always given
                                    // an empty string. For example, an entry with shop_offer_id
                                    // "3" and discount "10" becomes one Model_items holding "3"
                                    // and "10".
                                    list.add(new Model_items(shop_offer_id, shop_id,product_id,product_name,discount,path,"",shop_name));
                                }
                                // Built once, after the loop, so the adapter sees the complete
                                // list rather than being notified entry by entry.
                                adapter=new items_Adapter(Offers.this, list);
                                recyclerView_search.setAdapter(adapter);
                            }



                        } catch (JSONException e) {
                            // A parse error is only logged. Entries added before the failing one
                            // stay in list, but no adapter is attached, because setAdapter comes
                            // after the loop.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // Every error other than AuthFailureError is ignored without any message. An auth
            // failure blanks the stored area, city, token and user id, marks the Session logged
            // out, and starts Login.
            @Override
            public void onErrorResponse(VolleyError error) {
                // An auth failure clears the stored session and returns to login
                if (!(error instanceof AuthFailureError)) return;
                try {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    // Keys are overwritten with empty strings rather than removed, so later
                    // readers find "" instead of a missing value.
                    editor.putString("AreaID", "");
                    editor.putString("AreaName", "");
                    editor.putString("CityID", "");
                    editor.putString("CityName", "");
                    editor.putString("token", "");
                    editor.putString("userid", "");

                    Session session = new Session(getBaseContext());
                    session.setLoggedin(false);

                    // commit writes synchronously, so the blanked values are on disk before Login
                    // starts.
                    editor.commit();
                } catch (Exception e) {

                }
                // Runs even if the clearing above threw, because that exception is swallowed.
                Intent i = new Intent(getApplicationContext(),Login.class);
                startActivity(i);
            }
        }) {
            // Volley calls this when the request is dispatched, so the token is read from Global
            // at send time rather than when getOffers built the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept-Language", "1");
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer  " + global.getToken());
                // The device's API level as a string, e.g. "28" on an API 28 device.
                params.put("mobile_version", "" + Build.VERSION.SDK_INT);
                PackageInfo pInfo = null;
                try {
                    // Looks up this app's own package. If the lookup fails, the app_version header
                    // is simply left out and the request still goes.
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    params.put("app_version", "" + pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


                return params;
            }

        };
        // Disables Volley's response cache, so each call fetches fresh offers from the network.
        stringRequest.setShouldCache(false);
        // One queue is shared by the whole app. It is obtained with the application context so it
        // is not tied to this activity.
        MySingleton.getInstance(getApplicationContext()).
                addToRequestQueue(stringRequest);
    }

    /**
     * The AlphaAnimation fades the tapped view from full opacity to 0.8 as press feedback, then
     * More is opened on top of this screen.
     */
    public void more(View view)
    {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        Intent i  = new Intent(this,More.class);
        startActivity(i);
    }

    public void Cart(View view)
    {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        Intent i  = new Intent(this,cart.class);
        startActivity(i);
    }

    public void search(View view)
    {
    }

    /**
     * Opens LastOrders only when Global has a non-null, non-empty user id. A null id and an empty
     * id both lead to the same cancelable dialog asking the user to log in.
     */
    public void Lastorders(View view)
    {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        if(global.getUserid()!=null) {
            if (global.getUserid().length() > 0) {
                Intent i = new Intent(this, LastOrders.class);
                startActivity(i);
            } else {
                // A new dialog is built on each tap; the message text is set in code, overriding
                // whatever the layout holds.
                final Dialog login_to_complete = new Dialog(this, android.R.style.Theme_Dialog);
                login_to_complete.setContentView(R.layout.login_dialog);
                login_to_complete.setCancelable(true);
                login_to_complete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                LinearLayout login = (LinearLayout) login_to_complete.findViewById(R.id.login);
                LinearLayout cancel = (LinearLayout) login_to_complete.findViewById(R.id.cancel);
                TextView msg_text = (TextView) login_to_complete.findViewById(R.id.msg);
                msg_text.setText("عفواً لابد من تسجيل الدخول لتتمكن من مشاهده الطلبات السابقه");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        login_to_complete.dismiss();
                    }
                });

                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        login_to_complete.dismiss();
                        // The dialog is dismissed before Login starts, and this activity stays on
                        // the back stack beneath it.
                        Intent i = new Intent(Offers.this, Login.class);
                        startActivity(i);
                    }
                });

                login_to_complete.show();
            }
        }
        else{
            final Dialog login_to_complete = new Dialog(this, android.R.style.Theme_Dialog);
            login_to_complete.setContentView(R.layout.login_dialog);
            login_to_complete.setCancelable(true);
            login_to_complete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout login = (LinearLayout) login_to_complete.findViewById(R.id.login);
            LinearLayout cancel = (LinearLayout) login_to_complete.findViewById(R.id.cancel);
            TextView msg_text = (TextView) login_to_complete.findViewById(R.id.msg);
            msg_text.setText("عفواً لابد من تسجيل الدخول لتتمكن من مشاهده الطلبات السابقه");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    login_to_complete.dismiss();
                }
            });

            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    login_to_complete.dismiss();
                    Intent i = new Intent(Offers.this, Login.class);
                    startActivity(i);
                }
            });
            login_to_complete.show();
        }
    }

    /**
     * Passes "byloc" as the string "0" to Home.
     */
    public void home(View view)
    {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        Intent i  = new Intent(this,Home.class);
        i.putExtra("byloc","0");
        startActivity(i);
    }

}
