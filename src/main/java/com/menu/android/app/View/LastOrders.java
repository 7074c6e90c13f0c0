/*
 * Shows the signed-in user's past orders in a single-column list with pull-to-refresh. onCreate
 * builds a non-cancelable no-connection dialog, the toolbar and the list, then calls GetData when
 * Global reports a connection; otherwise the dialog's retry button tries again. GetData sends an
 * authenticated Volley GET, parses the orders into Model_Lastorder items, reverses them and binds
 * them to a new LastOrder_Adapter. A non-success status, an unparseable body or an auth failure
 * clears the stored area, city, token and user id, marks the Session logged out and opens Login.
 * GetDatas is a second loader that sorts orders into four status lists, and the remaining public
 * methods open other screens from footer buttons.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonArrayRequest;
import com.android.volley.request.StringRequest;
import com.baoyz.widget.PullRefreshLayout;
import com.menu.android.app.Controller.LastOrder_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_Lastorder;
import com.menu.android.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views and the per-status order lists that onCreate creates and that the Volley
 * callbacks in GetData and GetDatas fill and bind.
 */
public class LastOrders extends AppCompatActivity {
    TextView home, string_home;
    Global global;
    Typeface my_type, my_type_bold;
    PullRefreshLayout refresh;
    RecyclerView recyclerView;
    LastOrder_Adapter adapter;
    FrameLayout frame_rec;
    AVLoadingIndicatorView progress;
    /**
     * Shared by the swipe drawing in initSwipe, which changes its colour on each draw.
     */
    private Paint paint = new Paint();
    /**
     * try_again sits inside the dialog's layout, not the activity's, while no_last is the
     * empty-state panel shown when a load returns no orders.
     */
    LinearLayout try_again, no_last;
    Dialog no_connection;
    String user_id;

    /**
     * GetData appends every order to list_step1, while GetDatas spreads orders over the four lists
     * by status code 1 to 4.
     */
    List<Model_Lastorder> list_step1 ;
    List<Model_Lastorder> list_step2;
    List<Model_Lastorder> list_step3;
    List<Model_Lastorder> list_step4;
String orderid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_orders);
        // The dialog cannot be dismissed by back or an outside tap, so the retry button is the
        // only way out; the transparent window background lets the layout's own shape show.
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        // Looked up through the dialog because the button belongs to connection_dialog, not
        // activity_last_orders.
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progress = (AVLoadingIndicatorView) findViewById(R.id.progress);
        no_last = (LinearLayout) findViewById(R.id.no_last);
        // The indicator stays visible until a response or error arrives; GetData's callbacks hide
        // it on each path.
        progress.setVisibility(View.VISIBLE);
        progress.show();
        frame_rec = (FrameLayout) findViewById(R.id.frame_rec);
        home=(TextView)findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LastOrders.this, Home.class);
                // Opens Home with the same "byloc" extra of "0" that home() sends.
                i.putExtra("byloc", "0");
                startActivity(i);

            }
        });
        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);

        string_home = (TextView) findViewById(R.id.txt);
        // The action-bar title is blanked so only the custom TextView title below shows.
        getSupportActionBar().setTitle("");
        string_home.setText("طلباتى السابقة");
        // The cast only succeeds if the application class is Global; it supplies connection(), the
        // base URL and the token used by both loaders.
        global = (Global) getApplicationContext();

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LastOrders.this.finish();
            }
        });
        refresh = (PullRefreshLayout) findViewById(R.id.refresh);
        refresh.setRefreshing(false);
        recyclerView = (RecyclerView) findViewById(R.id.itemsRecy);
        // A span count of 1 makes the grid a plain single-column list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(LastOrders.this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh only while the list is scrolled to the top
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                // getTop() of the first attached child is negative once the list is scrolled, e.g.
                // -40 disables refresh and 0 enables it; an empty list counts as 0, so refresh
                // stays enabled.
                refresh.setEnabled(topRowVerticalPosition >= 0);

            }

        });
        // The lists must exist before GetData runs because its response handler appends to
        // list_step1.
        list_step1 = new ArrayList<>();
        list_step2 = new ArrayList<>();
        list_step3 = new ArrayList<>();
        list_step4 = new ArrayList<>();

       // The first load runs only when Global reports a connection; otherwise the dialog is shown
       // and its retry button is wired.
       if (global.connection()) {
           GetData();
       } else {
           no_connection.show();
           // Retry dismisses first and re-shows the dialog if still offline; the isShowing check
           // keeps it from being shown twice.
           try_again.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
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

        refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fresh lists stop a reload from appending to the previous results; the adapter
                // keeps showing the old list until GetData binds a new one.
                list_step1 = new ArrayList<>();
                list_step2 = new ArrayList<>();
                list_step3 = new ArrayList<>();
                list_step4 = new ArrayList<>();
                if (global.connection()) {
                    GetData();
                } else {
                    no_connection.show();
                    try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
                // The refresh spinner stops as soon as the request is queued, not when the
                // response arrives.
                refresh.setRefreshing(false);
            }
        });


    }

    /**
     * Loads the orders list; must be called after the lists and views in onCreate exist, since the
     * callbacks use them directly.
     */
    public void GetData() {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, global.getBase_url() + "/orders",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            progress.setVisibility(View.GONE);
                            // Keeps only the text from the first '{' to the last '}', dropping
                            // anything around the JSON; a body with no '{' gives substring(-1,
                            // ...), which throws StringIndexOutOfBoundsException and reaches the
                            // logout path below.
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));

                            // optString returns "" when "Status" is missing, so a body without it
                            // takes the logout branch.
                            if (jsonObject.optString("Status").equals("Success")){

                                progress.setVisibility(View.GONE);
                                // getJSONArray throws if "Data" is missing or not an array, which
                                // also ends in logout through the catch.
                                JSONArray Data = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < Data.length(); i++) {
                                    JSONObject order = Data.getJSONObject(i);




                                    String order_id = order.optString("order_id");

                                    String order_status= order.optString("order_status");


                                    String order_code = order.optString("order_code");

                                    String shop_name = order.optString("shop_name");


                                    String profile_path = order.optString("profile_path");


                                    // created_at must be an object; if one order lacks it, the
                                    // whole parse stops and the user is logged out.
                                    JSONObject time = order.getJSONObject("created_at");
                                    String date = time.optString("date");
                                    // Splitting on a space keeps only the date part, e.g.
                                    // "YYYY-MM-DD hh:mm:ss" becomes "YYYY-MM-DD".
                                    List<String> date_parts = Arrays.asList(date.split(" "));

                                    // order_id fills both the id and the fifth argument, the slot
                                    // GetDatas fills with the order total.
                                    list_step1.add(new Model_Lastorder(order_id, shop_name,order_status,date_parts.get(0), order_id,profile_path,order_code));
                                }

                                // Shows the empty panel instead of the list when the server
                                // returned no orders.
                                if (list_step1.size() == 0) {
                                    no_last.setVisibility(View.VISIBLE);
                                    frame_rec.setVisibility(View.GONE);
                                } else {
                                    frame_rec.setVisibility(View.VISIBLE);
                                    no_last.setVisibility(View.GONE);
                                }
                                progress.setVisibility(View.GONE);
                                // Reverses the server order before display, e.g. A, B, C is shown
                                // as C, B, A.
                                Collections.reverse(list_step1);
                                // A new adapter is built on each load rather than updating the
                                // existing one.
                                adapter = new LastOrder_Adapter(LastOrders.this, list_step1);
                                recyclerView.setAdapter(adapter);
                            }
                            else{
                                // A non-success status is treated as an invalid session; any
                                // exception while clearing preferences is swallowed so navigation
                                // to Login still happens.
                                try {
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("AreaID", "");
                                    editor.putString("AreaName", "");
                                    editor.putString("CityID", "");
                                    editor.putString("CityName", "");
                                    editor.putString("token", "");
                                    editor.putString("userid", "");
                                    Session session = new Session(getBaseContext());
                                    session.setLoggedin(false);
                                    // commit() writes synchronously, so the cleared values are
                                    // stored before Login starts.
                                    editor.commit();
                                }catch (Exception ex){

                                }
                                progress.setVisibility(View.GONE);
                                // Login is started without finishing this activity, so back
                                // returns here.
                                Intent i = new Intent(LastOrders.this, Login.class);
                                startActivity(i);
                                progress.setVisibility(View.GONE);
                            }



                        }catch (JSONException | StringIndexOutOfBoundsException e) {
                            // A malformed body is handled exactly like a rejected session:
                            // preferences cleared, session logged out, Login opened.
                            try {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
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
                            }catch (Exception ex){

                            }
                            progress.setVisibility(View.GONE);
                            Intent i = new Intent(LastOrders.this, Login.class);
                            startActivity(i);
                            progress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only AuthFailureError logs the user out; timeouts and network errors
                        // just hide the indicator and leave the list as it was.
                        if (!(error instanceof AuthFailureError)) { progress.setVisibility(View.GONE); return; }
                        try {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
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
                        }catch (Exception ex){
                        }
                        progress.setVisibility(View.GONE);
                        Intent i = new Intent(LastOrders.this, Login.class);
                        startActivity(i);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Builds the headers for each send: JSON accept, a bearer token from Global, the
                // SDK level and the app's versionName.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept-Language", "1");
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer  " + global.getToken());
                params.put("mobile_version", "" + Build.VERSION.SDK_INT);
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    params.put("app_version", "" + pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // Caching is off so every refresh fetches from the server.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }


    /**
     * Alternative loader: clears the four lists in place, fetches a JSON array for the user id
     * from Global and buckets each order by its o_statusInt field.
     */
    public void GetDatas() {

        list_step1.clear();
        list_step2.clear();
        list_step3.clear();
        list_step4.clear();


        // The user id is appended directly to the query string.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(global.getBase_url()+"/api.php?mod=clientorders&userid=" + global.getUserid(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            // Each element has its own try, so a bad element is skipped with a
                            // toast of the exception and the rest still load.
                            try {

                                JSONObject jsonObject = response.getJSONObject(i);

                                String o_statusInt = jsonObject.optString("o_statusInt");

                                String o_status = jsonObject.optString("o_status");


                                String orderid = jsonObject.optString("orderid");

                                String date = jsonObject.optString("order_date");


                                String storephoto = jsonObject.optString("storephoto");

                                String storename = jsonObject.optString("storename");

                                String total = jsonObject.optString("totalwithfee");

                                String userrate = jsonObject.optString("userrate");

                                // Codes "1" to "4" go to list_step1 to list_step4, and only status
                                // 4 keeps userrate in the last field; any other code drops the
                                // order.
                                if (o_statusInt.equals("1")) {
                                    list_step1.add(new Model_Lastorder(orderid, storename, o_status, date, total, storephoto, ""));
                                } else if (o_statusInt.equals("2")) {
                                    list_step2.add(new Model_Lastorder(orderid, storename, o_status, date, total, storephoto, ""));

                                } else if (o_statusInt.equals("3")) {
                                    list_step3.add(new Model_Lastorder(orderid, storename, o_status, date, total, storephoto, ""));

                                } else if (o_statusInt.equals("4")) {
                                    list_step4.add(new Model_Lastorder(orderid, storename, o_status, date, total, storephoto, userrate));

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // Each bucket is reversed separately, so orders keep the reversed server
                        // order within their status.
                        Collections.reverse(list_step1);
                        Collections.reverse(list_step2);
                        Collections.reverse(list_step3);
                        Collections.reverse(list_step4);
                        // Only list_step1 is handed to the adapter; the other three lists are
                        // filled but not displayed here.
                        adapter = new LastOrder_Adapter(LastOrders.this, list_step1);
                        recyclerView.setAdapter(adapter);
                        progress.hide();
                    progress.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors other than AuthFailureError return with no change to the screen.
                if (!(error instanceof AuthFailureError)) return;
                try {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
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
                }catch (Exception ex){

                }

                // On auth failure the stored session is cleared as in GetData and Login is opened.
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
            }
        });

        jsonArrayRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Sets up a left-only swipe on the list that paints a coloured block and a star icon behind
     * the row while it moves.
     */
    private void initSwipe() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag direction flags are 0, so moving rows never happens.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                viewHolder.getAdapterPosition();


            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {


                Bitmap icon;
                // Drawing happens only for swipe gestures; other action states go straight to the
                // default drawing.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    // width is a third of the row height and insets the icon, e.g. a 300 px row
                    // gives 100, so the icon ends 100 px from the right and bottom edges.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;


                    paint.setColor(Color.parseColor("#C9DA2D"));
                    // Left and top are absolute canvas coordinates (500, 20), not offsets from the
                    // row, while the right and bottom follow the row.
                    RectF background = new RectF(500, 20, (float) itemView.getRight(), (float) itemView.getBottom());
                    c.drawRect(background, paint);
                    // The icon bitmap is decoded from resources on each draw call during a swipe.
                    icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_star);
                    // The icon's left and top are likewise fixed canvas coordinates (600, 90).
                    RectF icon_dest = new RectF(600, 90, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                    c.drawBitmap(icon, null, icon_dest, paint);

                }
                // The default implementation translates the row by dX, revealing the background
                // painted above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);

        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    /**
     * These footer handlers take a View so they fit android:onClick; each plays a brief fade from
     * full to 0.8 alpha before opening its screen.
     */
    public void more(View v) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        v.startAnimation(buttonClick);
        Intent i = new Intent(this, More.class);
        startActivity(i);
    }

    public void Cart(View v) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        v.startAnimation(buttonClick);
        Intent i = new Intent(this, cart.class);
        startActivity(i);
    }

    public void search(View v) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        v.startAnimation(buttonClick);
        Intent i = new Intent(this, Offers.class);
        startActivity(i);
    }

    /**
     * Left empty, so tapping this button on this screen keeps the user here.
     */
    public void Lastorders(View v) {
    }

    /**
     * Matches the toolbar home click in onCreate, adding the same fade as the other footer
     * buttons.
     */
    public void home(View v) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        v.startAnimation(buttonClick);
        Intent i = new Intent(this, Home.class);
        i.putExtra("byloc", "0");
        startActivity(i);
    }
}
