/*
 * Sign-up screen that collects name, email, phone and password and registers the user. sign_up
 * validates the fields in order, checks connectivity through the shared Global object and, if
 * online, calls send_req. When offline it shows a non-cancelable dialog whose try-again button
 * repeats the check. send_req POSTs the form to /register under a blocking progress dialog and, on
 * success, opens confirm_mobile with the code the server returned. show toggles password masking
 * by keeping the current state in the eye icon's view tag. An auth failure clears stored login
 * data and opens Login.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Register extends AppCompatActivity {

    EditText email, phone, full_name, password;
    /**
     * All three flags are recomputed on each sign_up call before they are tested. A later flag may
     * keep a stale value when an earlier check fails, but that earlier flag is then false, so the
     * combined test still fails.
     */
    Boolean name_ok = false;
    Boolean phone_ok = false;
    Boolean password_ok = false;
    Boolean e = false;
    Typeface my_type, my_type_bold;
    TextView string_home;
    Global global;
    Dialog no_connection;
    LinearLayout try_again;
    ImageView show;
    TextInputLayout name_txt,phone_txt,password_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        no_connection = new Dialog(this,android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Hides the soft keyboard if some view already holds focus when the screen is created; it
        // does nothing when no view has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        my_type= Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold= Typeface.createFromAsset(getAssets(), "font_bold.ttf");

        ImageView backImg = (ImageView)toolbar.findViewById(R.id.backImg);
        string_home = (TextView)findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("تسجيل حساب جديد");

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        global = ((Global) getApplicationContext());

        phone = (EditText) findViewById(R.id.phone);
        full_name = (EditText) findViewById(R.id.full_name);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);

        phone.setTypeface(my_type);
        full_name.setTypeface(my_type);
        email.setTypeface(my_type);
        password.setTypeface(my_type);

        // show calls getTag().equals on this icon, so the layout must give it a tag.
        show = (ImageView) findViewById(R.id.show);

        name_txt=(TextInputLayout)findViewById(R.id.name_txt);
        phone_txt=(TextInputLayout)findViewById(R.id.phone_txt);
        password_txt=(TextInputLayout)findViewById(R.id.password_txt);

        name_txt.setTypeface(my_type);
        phone_txt.setTypeface(my_type);
        password_txt.setTypeface(my_type);
    }

    /**
     * Stops at the first failing field and shows one toast for it. A request is sent only when
     * name, phone and password all pass.
     */
    public void sign_up(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);

        if (full_name.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "رجاء ادخال الاسم بالكامل ", Toast.LENGTH_LONG).show();
            name_ok = false;
        }
        else {
            name_ok = true;
            // The phone must be exactly 9 characters and begin with '5'. For example, "512345678"
            // passes, while "0512345678" fails because it has 10 characters.
            if (phone.getText().toString().trim().length() == 9 && phone.getText().toString().charAt(0)=='5'){
                phone_ok = true;
                // Trimmed length must be at least 5: "abcd" fails, "abcde" passes, and five spaces
                // fail.
                if (password.getText().toString().trim().length() < 5){
                    Toast.makeText(getApplicationContext(), "رجاء ادخال كلمة مرور على الاقل 5 احرف ", Toast.LENGTH_LONG).show();
                    password_ok = false;
                }
                else{
                    password_ok = true;
                }
            }
            else {
                Toast.makeText(getApplicationContext(), "رجاء ادخال رقم جوال صحيح", Toast.LENGTH_LONG).show();
                phone_ok = false;
            }
        }
        if (name_ok && phone_ok && password_ok) {

            // Connectivity is checked before sending, so an offline tap shows the dialog instead
            // of queuing a request that would fail.
            if(global.connection()){
                send_req();
            }else{
                no_connection.show();
                // The listener is set again on each offline tap. It dismisses the dialog and
                // rechecks the connection, reopening the dialog only if it isn't already showing.
                try_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        no_connection.dismiss();
                        if(global.connection()){
                            send_req();
                        }else{
                            if(!no_connection.isShowing()){
                                no_connection.show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The progress dialog is shown as non-cancelable, so the user can't interact with the screen
     * until a listener dismisses it.
     */
    private void send_req(){

        final ProgressDialog loading = ProgressDialog.show(this, "يتم تسجيل البيانات ...", "يرجى الانتظار...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                global.getBase_url() + "/register",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed first, so the dialog closes whether or not the parsing
                            // that follows succeeds.
                            loading.dismiss();
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Uses contains rather than equals, so any status text that includes
                            // "Success" counts as success.
                            if (jsonObject.getString("Status").contains("Success")) {
                                JSONObject Data = jsonObject.getJSONObject("Data");
                                Data.getString("user_id");
                                // Read from Data and forwarded to confirm_mobile. If "code" or
                                // "user_id" is missing, getString throws and the outer catch shows
                                // the exception message.
                                String code = Data.getString("code");

                                Toast.makeText(getApplicationContext(), jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                Intent i = new Intent(Register.this, confirm_mobile.class);
                                // "type" is set to "reg", and the "email" extra carries the phone
                                // number as typed, not the email field.
                                i.putExtra("type", "reg");
                                if(code!=null) {
                                    if (code.length() > 0) {
                                        i.putExtra("code", code);
                                    }
                                    else {
                                        i.putExtra("code", "");
                                    }
                                }
                                i.putExtra("email", phone.getText().toString());
                                startActivity(i);

                            } else {
                                try {
                                    // Each entry's errorMsg is shown as its own toast. If "Errors"
                                    // is absent or an entry lacks errorMsg, the catch falls back
                                    // to the top-level "Message".
                                    JSONArray jsonArray = jsonObject.getJSONArray("Errors");
                                    for(int i = 0;i < jsonArray.length(); i++){
                                        JSONObject error = jsonArray.getJSONObject(i);
                                        String error_msg = error.getString("errorMsg");
                                        Toast.makeText(getApplicationContext(),error_msg, Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            loading.dismiss();
                            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed for every error before the auth check, so a non-auth
                // failure only removes the dialog, with no message.
                loading.dismiss();
                // An auth failure clears the stored session and returns to login
                if (!(error instanceof AuthFailureError)) return;
                try {
                    NetworkResponse response = error.networkResponse;
                    if(response != null){
                        if(response.statusCode == 400){
                        }
                    }

                    // Same logout sequence as on other screens: the stored keys are blanked, the
                    // Session is marked logged out, the changes are committed, and Login is
                    // started even if this block throws.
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
                } catch (Exception e) {

                }
                Intent i = new Intent(getApplicationContext(),Login.class);
                startActivity(i);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username",full_name.getText().toString());
                params.put("email",email.getText().toString());
                params.put("mobile_number",phone.getText().toString());
                params.put("password",password.getText().toString());
                // Every account created from this screen is sent with type "user".
                params.put("user_type","user");
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(this).
                addToRequestQueue(stringRequest);
    }
    /**
     * A tag of "shown" means the text is currently masked: removing the transformation reveals it,
     * swaps the icon to ic_hidden and sets the tag to "notshown". Any other tag re-masks the text
     * and restores "shown".
     */
    public void show(View view) {
        if (show.getTag().equals("shown")) {
            password.setTransformationMethod(null);
            show.setImageResource(R.drawable.ic_hidden);
            show.setTag("notshown");
        } else {
            password.setTransformationMethod(new PasswordTransformationMethod());
            show.setImageResource(R.drawable.ic_show_icon);
            show.setTag("shown");
        }
    }




}
