/*
 * Lets a signed-in user ask the server to change their mobile number. confirm checks the typed
 * number's length. send then posts it, with the bearer token, to the /change/mobile endpoint
 * through the shared Volley queue. On a Success status it opens confirm_mobile with the
 * verification code the server returned. A blocking progress dialog covers the request and is
 * dismissed in every callback path. An authentication failure wipes the stored session and returns
 * to Login, while any other request error only closes the dialog.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Change_mop extends AppCompatActivity {
    EditText phone;
    Global global;
    Typeface my_type,my_type_bold;
    Dialog change_pass_dialog;
    TextView string_home;
    LinearLayout go_register;
    LinearLayout  try_again,tryy_again;
    LinearLayout confirm,resend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mop);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both font files must exist in the app's assets; createFromAsset throws if one is
        // missing, so onCreate would fail.
        my_type = Typeface.createFromAsset(this.getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(this.getAssets(), "font_bold.ttf");
        ImageView backImg =(ImageView) toolbar.findViewById(R.id.backImg);
        string_home =(TextView) findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
            string_home.setText("تغيير رقم الجوال");
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The application object must be the Global subclass, otherwise this cast throws
        // ClassCastException when the screen opens.
        global = (Global) getApplicationContext();
        phone = (EditText) findViewById(R.id.phone);
        phone.setTypeface(my_type);
    }

    /**
     * The View-taking public signature is the form Android needs for a layout onClick handler. The
     * check counts characters, not digits: "501234567" (9 chars) goes to send, "05012345678" (11)
     * gets the error toast, and an empty field gets its own toast.
     */
    public void confirm(View view){
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        if(phone.getText().toString().length()==0){
            Toast.makeText(Change_mop.this, "برجاء ادخال رقم الجوال", Toast.LENGTH_LONG).show();
        }else if(phone.getText().toString().length()==9){
            send();
        }else{
            Toast.makeText(Change_mop.this, "برجاء ادخال رقم جوال صحيح", Toast.LENGTH_LONG).show();
        }

    }
    public void send() {
        // The last argument makes the dialog non-cancelable, so the user cannot close it; each
        // response and error path below must dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "جارى التحميل", "برجاء الانتظار", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, global.getBase_url() + "/change/mobile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            loading.dismiss();
                            // If Status or Message is absent, getString throws JSONException,
                            // which the catch below turns into a toast of the exception text.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String Status = jsonObject.getString("Status");
                            String msg = jsonObject.getString("Message");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            // contains rather than equals, so any status string that includes
                            // "Success" counts as success.
                            if (Status.contains("Success")) {
                                Intent i = new Intent(getApplicationContext(), confirm_mobile.class);
                                JSONObject jsonObject_data = jsonObject.getJSONObject("Data");
                                // The server's Data.number_verify becomes the "code" extra. The
                                // entered number travels under the key "email", with type fixed to
                                // "change_mop".
                                i.putExtra("code",jsonObject_data.getString("number_verify"));
                                i.putExtra("type","change_mop");
                                i.putExtra("email",phone.getText().toString());
                                startActivity(i);

                            }
                        } catch (Exception e) {
                            loading.dismiss();
                            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // On an auth failure the stored session is cleared and the user is sent back
                        // to login
                        if (!(error instanceof AuthFailureError)) return;
                        // Session keys are overwritten with empty strings rather than removed.
                        // commit writes them synchronously before the login screen starts.
                        try {
                            SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = setting.edit();
                            editor.putString("AreaID", "");
                            editor.putString("AreaName", "");
                            editor.putString("CityID", "");
                            editor.putString("CityName", "");
                            editor.putString("token", "");
                            editor.putString("userid", "");
                            Session session = new Session(getBaseContext());
                            session.setLoggedin(false);
                            editor.commit();
                        } catch (Exception e) {

                        }
                        // The in-memory copies are cleared as well, so requests built afterwards
                        // send "Bearer " with an empty token until the next login.
                        global.setUserid("");
                        global.setToken("");
                        global.setLogout(true);
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + global.getToken());
                params.put("Accept", "application/json");
                params.put("mobile_version", "" + Build.VERSION.SDK_INT);
                try {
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
                params.put("mobile_number", phone.getText().toString());
                params.put("user_type", "user");
                return params;
            }
        };
        // Caching is off so every change request reaches the server instead of being answered from
        // a cached response.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

}
