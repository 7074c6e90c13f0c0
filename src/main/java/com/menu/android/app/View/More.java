/*
 * Builds the "more" screen: a menu of profile, cart, address, past orders, info pages, sharing,
 * rating and support chat. onCreate reads the logout flag in Global to choose between the
 * logged-in layout (profile, options and logout) and a lone login entry. When the user is logged
 * in and online, it calls GetOwnerData to fill the name, picture and the phone, email, fullname
 * and photo fields that edit_profile later forwards. Network actions check global.connection()
 * first and otherwise show a shared non-cancelable dialog whose try-again button retries that
 * action. Logout and profile requests go through the MySingleton queue, and an auth failure clears
 * the stored session and opens Login.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in onCreate and then read by click handlers and Volley callbacks, which run on
 * the main thread after onCreate returns.
 */
public class More extends AppCompatActivity {
TextView name;
ImageView profie_pic;

Global global;
Typeface my_type,my_type_bold;
/**
 * One dialog is built in onCreate and reused. Each failed action replaces its try_again listener,
 * so the button retries whichever action last found no connection.
 */
Dialog no_connection;
LinearLayout try_again;
 private Session session;
    SharedPreferences sharedPreferences;
    /**
     * Only the success path of GetOwnerData sets these. Until that reply arrives they are null,
     * and edit_profile forwards them as they are.
     */
    String phone,email,fullname,photo;
    LinearLayout linear_items_num;
    /**
     * items_num shows the cart count inside linear_items_num. string_home is the toolbar title
     * text.
     */
    TextView items_num,string_home;
    LinearLayout share;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // The dialog is built with a platform dialog theme and is not cancelable, so it can only
        // be closed through its try-again button.
        no_connection=new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again=(LinearLayout)no_connection.findViewById(R.id.try_again);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backImg = (ImageView)toolbar.findViewById(R.id.backImg);
        // The back arrow is hidden on this screen.
        backImg.setVisibility(View.GONE);
        string_home=(TextView)findViewById(R.id.txt);
        // The action bar title is emptied so that only the custom TextView title shows.
        getSupportActionBar().setTitle("");
        string_home.setText("المزيد");

        // Removing the window's default background leaves only the connection_dialog layout
        // visible.
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This cast requires the application object to be a Global, otherwise it throws
        // ClassCastException.
        global=(Global)getApplicationContext();
          profie_pic=(ImageView)findViewById(R.id.profie_pic);
          session = new Session(getBaseContext());
         sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        name=(TextView)findViewById(R.id.name);
        linear_items_num=(LinearLayout)findViewById(R.id.linear_items_num);
        items_num=(TextView)findViewById(R.id.items_num);

        share=(LinearLayout)findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The text ends with this app's package name, so the link opens this app's own
                // store page.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "تطبيق مينيو   http://play.google.com/store/apps/details?id=" + getPackageName());
                 sendIntent.setType("text/plain");
                 startActivity(sendIntent);
            }
        });
        // If anything throws while reading the login state or setting up the logged-in layout, the
        // catch shows the same logged-out layout as the else branch.
        try {
            global.getUserid();
            // A false logout flag means a user is logged in, so the profile, options and logout
            // sections are shown and login is hidden.
            if (global.getLogout()==false)
            {

                LinearLayout profile_data =(LinearLayout)findViewById(R.id.profile_data);
                profile_data.setVisibility(View.VISIBLE);

                LinearLayout logout=(LinearLayout)findViewById(R.id.logout);
                logout.setVisibility(View.VISIBLE);
                logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // LogOut runs only when connected. Otherwise the shared dialog is shown
                        // and its try-again button is pointed at LogOut.
                        if (global.connection()) {
                            LogOut();

                        } else {
                            no_connection.show();
                            try_again.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed before the check and reshown only if
                                    // the connection is still missing. The isShowing guard avoids
                                    // a second show call.
                                    no_connection.dismiss();
                                    if (global.connection()) {
                                        LogOut();

                                    } else {
                                        if (!no_connection.isShowing())
                                            no_connection.show();
                                    }
                                }
                            });
                        }


                    }
                });


                LinearLayout profile_options=(LinearLayout)findViewById(R.id.profile_options);
                profile_options.setVisibility(View.VISIBLE);

                LinearLayout login=(LinearLayout)findViewById(R.id.login);
                login.setVisibility(View.GONE);
                // The profile is fetched only when connected. If the device is offline, the retry
                // button is wired to GetOwnerData instead.
                if (global.connection()) {
                    GetOwnerData(global.getUserid());
                } else {
                    no_connection.show();
                    try_again.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            no_connection.dismiss();
                            if (global.connection()) {
                                GetOwnerData(global.getUserid());
                            } else {
                                if (!no_connection.isShowing())
                                    no_connection.show();
                            }
                        }
                    });
                }
            }
            else
            {
                LinearLayout profile_data =(LinearLayout)findViewById(R.id.profile_data);
                profile_data.setVisibility(View.GONE);

                LinearLayout profile_options=(LinearLayout)findViewById(R.id.profile_options);
                profile_options.setVisibility(View.GONE);

                LinearLayout logout=(LinearLayout)findViewById(R.id.logout);
                logout.setVisibility(View.GONE);

                LinearLayout login=(LinearLayout)findViewById(R.id.login);
                login.setVisibility(View.VISIBLE);
                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i=new Intent(More.this , Login.class);
                        startActivity(i);
                    }
                });

            }


        }catch (Exception e){
            LinearLayout profile_data =(LinearLayout)findViewById(R.id.profile_data);
            profile_data.setVisibility(View.GONE);

            LinearLayout profile_options=(LinearLayout)findViewById(R.id.profile_options);
            profile_options.setVisibility(View.GONE);

            LinearLayout logout=(LinearLayout)findViewById(R.id.logout);
            logout.setVisibility(View.GONE);

            LinearLayout login=(LinearLayout)findViewById(R.id.login);
            login.setVisibility(View.VISIBLE);
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(More.this , Login.class);
                    startActivity(i);
                }
            });
        }
        // The badge appears only for a positive count. onResume repeats this check so the count
        // refreshes on returning to this screen.
        if(global.getCart_items_num()>0){
            linear_items_num.setVisibility(View.VISIBLE);
            items_num.setText(""+global.getCart_items_num());
        }

       }

    /**
     * Posts to /logout with the bearer token. A success status clears the user id, token and
     * logged-in flags and opens Login. An auth failure clears stored area and city as well.
     */
    private void LogOut() {


        // The progress dialog cannot be cancelled. The callbacks dismiss it on the success,
        // parse-error, non-auth-error and auth-error paths.
        final ProgressDialog loading = ProgressDialog.show(this, "يتم تسجيل البيانات ...", "يرجى الانتظار...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, global.getBase_url()+"/logout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            loading.dismiss();
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Status and message are both read before any state changes. If either
                            // key is missing, getString throws, the catch shows the exception
                            // text, and the user stays logged in.
                            String Status = jsonObject.getString("Status");

                            String msg = jsonObject.getString("message");
                            // contains is a case-sensitive substring test: a Status of "success"
                            // or "login_success" passes, while "Success" does not.
                            if (Status.contains("success")){
                               global.setUserid("");
                                global.setLogout(true);
                                session.setLoggedin(false);

                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                FirebaseInstanceId.getInstance().getToken();
                                // The token and user id are blanked in preferences, and the same
                                // values are cleared in Global and Session.
                                editor.putString("token", "");
                                editor.putString("userid", "");
                                global.setToken("");
                                // commit writes the preferences synchronously, before Login starts
                                // and might read them.
                                editor.commit();
                                Intent i=new Intent(More.this,Login.class);
                                startActivity(i);
                            }

                            // The server's message is shown whether or not the status matched.
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                            loading.dismiss();
                            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Other errors, such as timeouts or server errors, only close the progress dialog
                // and leave the user logged in.
                if (!(error instanceof AuthFailureError)) { loading.dismiss(); return; }
                try{
                    // On an auth failure the stored area and city are cleared as well as the token
                    // and user id. The success path leaves area and city intact.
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
                }catch (Exception e){}
                loading.dismiss();
                Intent i=new Intent(More.this , Login.class);
                startActivity(i);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept-Language", "1");
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer  " + global.getToken());
                // mobile_version carries the numeric Android API level, for example 28.
                params.put("mobile_version", "" + android.os.Build.VERSION.SDK_INT);

                try {
                    // If the package lookup throws NameNotFoundException, the app_version header
                    // is left out and the rest are still sent.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    params.put("app_version", "" + pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return params;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("token_mobile_push", "");
                params.put("device_type", "android");
                return params;
            }

        };
        // Caching is off, so each logout reaches the server instead of replaying a stored reply.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Variant of LogOut that sends the user id in the body and uses Volley's default headers. It
     * does not check the reply's status and does not clear stored preferences on success.
     */
    private void LowgOut() {


        final ProgressDialog loading = ProgressDialog.show(this, "يتم تسجيل البيانات ...", "يرجى الانتظار...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, global.getBase_url()+"/logout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            loading.dismiss();
                            // The Session flag is cleared before the reply is parsed, so it stays
                            // cleared even if parsing then fails and the catch runs.
                            Session session = new Session(getBaseContext());
                            session.setLoggedin(false);
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String msg = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            global.setLogout(true);
                            global.setUserid("");
                            Intent i=new Intent(More.this,Login.class);
                            startActivity(i);

                        } catch (Exception e) {
                            loading.dismiss();
                            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!(error instanceof AuthFailureError)) { loading.dismiss(); return; }
                try{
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
            }catch (Exception e){}
                loading.dismiss();
                Intent i=new Intent(getApplicationContext() , Login.class);
                startActivity(i);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The user id is read from Global when Volley builds the body.
                params.put("userid", global.getUserid());
                return params;
            }

        };
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * The public methods taking a View have the signature used for android:onClick handlers. Most
     * start a small alpha animation on the tapped view before navigating.
     */
    public void edit_profile(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1.0f, 0.8f);
        view.startAnimation(buttonClick);
        Intent i=new Intent(this,Edit_profile.class);
        // These extras are null if the profile reply has not arrived yet or never succeeded.
        i.putExtra("phone",phone);
        i.putExtra("email",email);
        i.putExtra("fullname",fullname);
        i.putExtra("photo",photo);

        startActivity(i);
    }
    public void favorite(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1.0f, 0.8f);
        view.startAnimation(buttonClick);
        Intent i=new Intent(this,favorite.class);
        startActivity(i);
    }
    public void notofication(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1.0f, 0.8f);
        view.startAnimation(buttonClick);
        Intent i=new Intent(this,notofication.class);
        startActivity(i);
    }
    public void cart(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1.0f, 0.8f);
        view.startAnimation(buttonClick);
        Intent i=new Intent(this,cart.class);
        startActivity(i);
    }
    /**
     * Loads the profile with a GET to /profile. The user is identified by the bearer token in the
     * headers.
     */
    public void GetOwnerData(final String ownerId) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                global.getBase_url() + "/profile" ,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)  {
                        try {
                            // The body is cut from the first "{" to the last "}" so text around
                            // the JSON is dropped. For example, "x{"a":1}y" becomes {"a":1}. If
                            // there is no "{", indexOf returns -1 and substring throws
                            // StringIndexOutOfBoundsException, which the catch below handles.
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            // Only an exact "Success" fills the fields. Any other status leaves
                            // the fields and views unchanged.
                            if (jsonObject.optString("Status").equals("Success") ) {

                                JSONObject Data = jsonObject.getJSONObject("Data");
                                // optString returns an empty string for a missing key, so
                                // photo.length() below cannot fail on an absent key.
                                fullname = Data.optString("username");
                                photo = Data.optString("profile_path");
                                email = Data.optString("email");
                                phone = Data.optString("mobile_number");

                                // profile_path is relative to the base URL. For example,
                                // "img/a.png" loads base_url + "/img/a.png". If the path is empty,
                                // the picture is left as it is.
                                if (photo.length()>0)
                                Picasso.with(More.this)
                                        .load(global.getBase_url() + "/" +photo)
                                        .fit()
                                        .centerInside()
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .skipMemoryCache()
                                        .into(profie_pic);
                             name.setText(fullname);

                             }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            {
                                e.printStackTrace();

                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                        // An auth failure is treated as a lost session. It clears stored area, city,
                        // token and user id and opens Login.
                        if (!(error instanceof AuthFailureError)) return;
                        try{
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
                            // commit runs after the session flag is cleared, so both are reset
                            // before Login opens.
                            editor.commit();
                        }catch (Exception e){}
                        Intent i=new Intent(getApplicationContext() , Login.class);
                        startActivity(i);
                    }

                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept-Language", "1");
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer  " + global.getToken());
                params.put("mobile_version", "" + android.os.Build.VERSION.SDK_INT);
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    params.put("app_version", "" + pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return params;
            }


        };
        stringRequest.setShouldCache(false);
        // The queue gets the application context, so it does not hold a reference to this
        // activity.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
    public void about_us(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1.0f, 0.8f);
        view.startAnimation(buttonClick);
        Intent i=new Intent(this,webViewActivity.class);
        // webViewActivity reads the page address from the "URL" extra.
        i.putExtra("URL",global.getBase_url()+"/pages/about-us");
         startActivity(i);
    }
    public void usage(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1.0f, 0.8f);
        view.startAnimation(buttonClick);
        Intent i=new Intent(this,webViewActivity.class);
        i.putExtra("URL",global.getBase_url()+"/pages/terms-and-conditions");
          startActivity(i);
    }

    @Override
    protected void onResume() {
        // The count may have changed on another screen, such as the cart. This check runs before
        // super.onResume.
        if (global.getCart_items_num() > 0) {
            linear_items_num.setVisibility(View.VISIBLE);
            items_num.setText("" + global.getCart_items_num());
        }
        super.onResume();
    }
    public void address(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1.0f, 0.8f);
        view.startAnimation(buttonClick);
        Intent i=new Intent(this,Address.class);
        // The "pay" extra is passed as the string "false", not a boolean.
        i.putExtra("pay","false");
         startActivity(i);
    }

    /**
     * This is the handler for this screen's own tab, so tapping it leaves the user where they are.
     */
    public void more(View view) {
    }

    public void Cart(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1.0f, 0.8f);
        view.startAnimation(buttonClick);
        Intent i=new Intent(this,cart.class);
        startActivity(i);
    }
    public void search(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1.0f, 0.8f);
        view.startAnimation(buttonClick);
        Intent i=new Intent(this,Offers.class);
        startActivity(i);
    }
    public void lastorders(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1.0f, 0.8f);
        view.startAnimation(buttonClick);

        // A null or empty user id shows the same login prompt. Both branches build an identical
        // dialog, and only a non-empty id opens LastOrders.
        if (global.getUserid()!=null) {
            if (global.getUserid().length() > 0) {
                Intent i = new Intent(this, LastOrders.class);
                startActivity(i);
            } else {
                // Each tap builds a fresh cancelable dialog. Cancel only closes it, and login
                // closes it and opens Login.
                final Dialog login_to_complete = new Dialog(this, android.R.style.Theme_Dialog);
                login_to_complete.setContentView(R.layout.login_dialog);
                login_to_complete.setCancelable(true);
                login_to_complete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                LinearLayout login = (LinearLayout) login_to_complete.findViewById(R.id.login);
                LinearLayout cancel = (LinearLayout) login_to_complete.findViewById(R.id.cancel);
                TextView msg = (TextView) login_to_complete.findViewById(R.id.msg);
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
                        Intent i = new Intent(More.this, Login.class);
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
                    Intent i = new Intent(More.this, Login.class);
                    startActivity(i);
                }
            });
            login_to_complete.show();
        }
    }
    public void home(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1.0f, 0.8f);
        view.startAnimation(buttonClick);
        Intent i=new Intent(this,Home.class);
        // Home receives "byloc" as the string "0".
        i.putExtra("byloc","0");
        startActivity(i);
    }

    public void rate_app(View view) {
        // The market: scheme asks an installed store app to open this package's page.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Opens the support chat directly, without the click animation or a login check.
     */
    public void chat(View view) {
        Intent i=new Intent(this,ChatSupport.class);
       startActivity(i);
    }
}
