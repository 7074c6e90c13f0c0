/*
 * Signs a user in by phone number and password against the server's /login endpoint, or lets them
 * continue without an account. go_start checks both fields and connectivity. send_req then posts
 * the form through the shared Volley queue. On success, the token and user id go into Global, the
 * Session flag and the default SharedPreferences; start_notification then posts the push token
 * under that bearer token, and Start opens. A failure response with code 402 opens confirm_mobile
 * instead, and the back key asks for confirmation before closing the app's task.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Login extends AppCompatActivity {

    /**
     * The view fields are bound in onCreate, and the button handlers declared in the layout read
     * them on every press.
     */
    EditText phone,password;
    String mPass;
    String PHONE;
    TextInputLayout pass_txt,phone_txt;
    ImageView show;
    private Session session;
    SharedPreferences sharedPreferences;
    Global global;
    /**
     * Built once in onCreate and reused. It cannot be cancelled, so it closes only through the
     * try_again handler set in go_start.
     */
    Dialog no_connection;
    LinearLayout try_again,login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Created before any request so go_start can show it at once when offline. The transparent
        // window background means only the layout's own views are drawn.
        no_connection  = new Dialog(this,android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The cast works only if the manifest names Global as the Application class; otherwise it
        // throws ClassCastException.
        global = ((Global) getApplicationContext());


        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        pass_txt = (TextInputLayout) findViewById(R.id.pass_txt);
        phone_txt = (TextInputLayout) findViewById(R.id.phone_txt);
        show = (ImageView) findViewById(R.id.show);

        login = (LinearLayout) findViewById(R.id.login);

        // These two are kept for the success path of send_req and for start_app. The error
        // listeners fetch their own copies.
        session = new Session(getBaseContext());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }


    public void register(View view) {
        Intent i = new Intent(this,Register.class);
        startActivity(i);
    }

    public void forget_pass(View view) {
        Intent i = new Intent(this,Forget_pass.class);
        startActivity(i);
    }

    /**
     * Handles the sign-in button. A brief fade to 0.8 alpha gives press feedback, then both fields
     * must be non-empty before any network check.
     */
    public void go_start(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        // Lengths are checked on the raw text, so input made only of spaces counts as filled.
        if (phone.getText().toString().length() >0 && password.getText().toString().length() >0) {
                // global.connection() gates the request. When offline, the dialog is shown and the
                // request waits for a tap on try_again.
                if (global.connection()) {
                    send_req(
                            phone.getText().toString(),
                            password.getText().toString()
                    );
                }else{

                    no_connection.show();


                     // setOnClickListener replaces any earlier listener, so repeated offline
                     // presses still leave one handler, and one tap sends at most one request.
                     try_again.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            // Dismissed first so that, if the connection is still down, isShowing
                            // is false and the same dialog is shown again.
                            no_connection.dismiss();
                            if (global.connection()) {
                                send_req(
                                        phone.getText().toString(),
                                        password.getText().toString()
                                );
                            }else{

                                if (!no_connection.isShowing())
                                {
                                    no_connection.show();
                                }

                            }
                        }

                    });
                }

            }else{
            Toast.makeText(getApplicationContext(),"برجاء ادخال رقم الهاتف وكلمه المرور",Toast.LENGTH_LONG).show();


        }

    }




    /**
     * Posts the credentials to base_url plus /login under a non-cancellable progress dialog that
     * both listeners dismiss. Volley delivers responses on the main thread, so the listeners can
     * start activities and show toasts directly.
     */
    private void send_req(final String phone, final String pass) {
        final ProgressDialog loading =  ProgressDialog.show(this,"يتم تسجيل البيانات ...","يرجى الانتظار...",false,false);

        com.android.volley.request.StringRequest stringRequest = new com.android.volley.request.StringRequest(Request.Method.POST, global.getBase_url()+"/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                        loading.dismiss();
                            // Expected body is an object with Status and Message, plus Data.token
                            // and Data.user.user_id on success or Code on failure. A missing key
                            // throws JSONException, which lands in the catch and shows the
                            // exception message.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String Status = jsonObject.getString("Status").toString();
                            String msg = jsonObject.getString("Message").toString();
                            // The check uses contains rather than equals, so any Status text
                            // holding Success counts.
                            if (Status.contains("Success")){

                                JSONObject Data = jsonObject.getJSONObject("Data");
                                String token = Data.getString("token").toString();
                                JSONObject user = Data.getJSONObject("user");
                                String userid = user.getString("user_id").toString();
                                user.getString("username");
                                user.getString("email");
                                // The token and user id go both to Global, for requests in this
                                // run, and to SharedPreferences, so they survive restarts.
                                // start_notification reads the token from Global, so setToken must
                                // run before it.
                                global.setUserid(userid);
                                global.setLogout(false);
                                session.setLoggedin(true);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                FirebaseInstanceId.getInstance().getToken();
                                editor.putString("token",token);
                                editor.putString("userid",userid);
                                global.setToken(token);
                                // commit writes synchronously, so the values are on disk before
                                // Start opens.
                                editor.commit();
                                start_notification();

                                Intent i = new Intent(Login.this,Start.class);
                                startActivity(i);
                            }else{
                                String Code = jsonObject.getString("Code").toString();
                                // Code is compared as a string. For 402 the user goes to
                                // confirm_mobile with type reg and the entered phone under the key
                                // email; any other code only shows the message.
                                if (Code.equals("402"))
                                {
                                    Intent i =new Intent(Login.this,confirm_mobile.class);
                                    i.putExtra("type","reg");
                                    i.putExtra("email",phone);
                                    startActivity(i);
                                }

                            }
                            // Shown for success and failure alike, after any activity launch.
                            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            loading.dismiss();
                            Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On an auth failure, the stored area, city, token and user id are
                        // overwritten with empty strings rather than removed. The session is
                        // marked logged out and Login is started again.
                        if (!(error instanceof AuthFailureError)) { loading.dismiss(); return; }
                        try {
                            SharedPreferences sharedPreferences =  PreferenceManager
                                    .getDefaultSharedPreferences(getApplicationContext());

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
                        Intent i = new Intent(getApplicationContext(),Login.class);
                        startActivity(i);
                    }
                })
        {

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these as the POST body. token_mobile_push is empty here, and
                // start_notification sends the real one after a successful login.
                Map<String, String> params = new HashMap<String, String>();


                params.put("number",phone);
                params.put("password",pass);
                params.put("token_mobile_push","");
                params.put("device_type","android");
                params.put("user_type","user");

                return params;
            }

        };

        // With caching off, every sign-in attempt reaches the server.
        stringRequest.setShouldCache(false);
        // MySingleton holds the shared request queue. The request runs asynchronously, so this
        // method returns before any response.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }


    /**
     * Registers this device's Firebase push token with the server, authorised by the bearer token
     * just stored in Global. The success body is ignored; only an auth failure triggers any
     * action.
     */
    public void start_notification()
    {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, global.getBase_url()+"/update/token",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Other errors are dropped silently. An auth failure does the same reset
                        // and relaunch of Login as the error listener in send_req, without a
                        // dialog to dismiss.
                        if (!(error instanceof AuthFailureError)) return;
                        try {
                            SharedPreferences sharedPreferences =  PreferenceManager

                                    .getDefaultSharedPreferences(getApplicationContext());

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

                        Intent i = new Intent(getApplicationContext(),Login.class);
                        startActivity(i);
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // mobile_version carries the SDK level and app_version the package versionName. If
                // the package lookup fails, app_version is simply left out.
                params.put("Accept-Language","1");

                params.put("Accept","application/json");
                params.put("Authorization","Bearer  "+global.getToken());
                params.put("mobile_version",""+Build.VERSION.SDK_INT);
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    params.put("app_version",""+pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                try {
                    // getToken can return null before Firebase has issued a token. Any exception
                    // here leaves the map partly or wholly empty, and the request is still sent.
                    String token_mobile_push = FirebaseInstanceId.getInstance().getToken();
                    params.put("token_mobile_push",token_mobile_push);
                    params.put("device_type","android");
                }catch (Exception e){}
                return params;
            }

        };

        stringRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }
    /**
     * Shown in place of the default back action. The positive button uses finishAffinity to close
     * this activity and all below it in the task on API 16 and later, and does nothing on older
     * versions; the negative button only dismisses.
     */
    private void NotBack() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("مرحبا ..");
        alertDialog.setMessage("هل تريد الخروج من التطبيق ؟");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
            }
        });
        alertDialog.setNegativeButton("لا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }
    @Override
    public void onBackPressed() {
        // Because super.onBackPressed is not called, back never leaves Login directly.
        NotBack();

    }

    /**
     * Toggles password visibility, using the ImageView's tag as the state. The layout must give
     * the view a tag, because getTag returns null otherwise and equals would throw.
     */
    public void show(View view) {
        if (show.getTag().equals("shown")){
            // A null transformation shows plain text. The icon and tag flip so the next tap masks
            // it again.
            password.setTransformationMethod(null);
            show.setImageResource(R.drawable.ic_hidden);
            show.setTag("notshown");

        }else{
            password.setTransformationMethod(new PasswordTransformationMethod());
            show.setImageResource(R.drawable.ic_show_icon);
            show.setTag("shown");
        }
    }

    /**
     * Continues as a guest. It blanks the user id and token in Global and SharedPreferences, sets
     * logout in Global, marks the session logged out, then opens Start just as a successful login
     * does.
     */
    public void start_app(View view) {
        global.setUserid("");
        global.setLogout(true);
        session.setLoggedin(false);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        FirebaseInstanceId.getInstance().getToken();
        editor.putString("token","");
        editor.putString("userid","");
        global.setToken("");
        editor.commit();
        Intent i = new Intent(this,Start.class);
        startActivity(i);


    }
}
