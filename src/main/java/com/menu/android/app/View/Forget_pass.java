/*
 * Drives a three-step password reset screen over HTTP with Volley, keyed on the phone number typed
 * in the main EditText. confirm() checks connectivity and calls send(), a GET whose JSON reply is
 * shown as a toast and, on success, opens Login. valid_num() shows a code dialog whose confirm
 * button calls confirmCode(); when that POST reports "done", a bottom sheet collects the new
 * password and change_password() posts it with the same code. Each request's error listener reacts
 * only to AuthFailureError, which wipes the stored session preferences and opens Login. The single
 * no_connection dialog and its try_again button are shared by every offline path, and each path
 * replaces the button's listener with its own retry.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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

/**
 * Dialog and button fields are filled in onCreate or by the dialog builders below, so code that
 * uses them depends on those having run first.
 */
public class Forget_pass extends AppCompatActivity {
    Global global;
    LinearLayout confirm,resend;
    TextView string_home;
    Typeface my_type,my_type_bold;
    /**
     * change_pass_dialog is kept as a field so the change_password success handler, which runs
     * later in a separate callback, can dismiss the sheet that confirmCode built.
     */
    Dialog no_connection,change_pass_dialog;
    LinearLayout try_again;
    EditText phone;
    TextInputLayout phone_txt;
    LinearLayout go_register,tryy_again;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        // Built once and never cancelable, so the only way to close it is the try_again button,
        // whose listener is set by whichever action last failed for lack of connection.
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // createFromAsset throws if these asset files are missing, which would crash the screen
        // during creation.
        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        string_home = (TextView) findViewById(R.id.txt);

        getSupportActionBar().setTitle("");
        string_home.setText("استعادة كلمة المرور");
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // The cast assumes the manifest declares Global as the application class; otherwise it
        // throws ClassCastException.
        global = (Global)getApplicationContext();
        phone = (EditText) findViewById(R.id.phone);
        phone.setTypeface(my_type);
        phone_txt = (TextInputLayout) findViewById(R.id.phone_txt);
        phone_txt.setTypeface(my_type);
    }

    /**
     * The public signature taking a View matches what Android requires for a handler named in a
     * layout's onClick attribute; the view passed in is the pressed button and gets a brief fade
     * to 0.8 alpha as feedback.
     */
    public void confirm(View view)
    {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        if(global.connection())
            send();
        else {
            no_connection.show();
            // The listener is reassigned on every offline attempt, replacing any retry set earlier
            // by valid_num or confirmCode, so tapping try again reruns send().
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection.dismiss();
                    if(global.connection())
                        send();
                    else if(!no_connection.isShowing())
                        no_connection.show();
                }
            });
        }



    }


    public void send(){
        // The final false makes the spinner non-cancelable, so each response and error path has to
        // dismiss it itself or it stays on screen.
        final ProgressDialog loading = ProgressDialog.show(Forget_pass.this, "يتم تسجيل البيانات ...", "يرجى الانتظار...", false, false);
        // The trimmed phone becomes a path segment, so an entry of " 0501234567 " requests
        // base_url + "/password/forget/0501234567/user".
        StringRequest stringRequest = new StringRequest(Request.Method.GET,global.getBase_url()+"/password/forget/"+phone.getText().toString().trim()+"/user",
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        try {
                            loading.dismiss();

                            JSONObject jsonObject = new JSONObject(response.toString());
                            String Status = jsonObject.getString("Status");
                            String msg = "";
                            // The server may spell the key as "message" or "Message"; if neither
                            // exists, the second getString throws and the outer catch shows the
                            // exception text instead.
                            try{
                                msg = jsonObject.getString("message");
                            } catch (Exception ex){
                                msg = jsonObject.getString("Message");
                            }
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            // A substring test, so any Status containing "success" opens Login;
                            // this activity is not finished, so Back returns to it.
                            if (Status.contains("success"))
                            {

                                Intent i = new Intent(getApplicationContext(), Login.class);
                                startActivity(i);

                            }


                        }catch (Exception e)
                        {
                            loading.dismiss();

                            Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
                        }

                    }
                }
                ,

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The spinner is closed before the type check, so any other network error
                        // ends silently with no message to the user.
                        loading.dismiss();
                        // On an auth failure, the stored area, city, token and userid are set to
                        // empty strings and the session is marked logged out. commit() writes
                        // synchronously. Failures here are ignored, so Login always opens
                        // afterwards.
                        if (!(error instanceof AuthFailureError)) return;
                        try {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("AreaID", "");
                            editor.putString("AreaName", "");
                            editor.putString("CityID", "");
                            editor.putString("CityName", "");
                            editor.putString("token", "");
                            editor.putString("userid", "");
                            new Session(getBaseContext()).setLoggedin(false);
                            editor.commit();

                        } catch (Exception ex) {

                        }
                        Intent i = new Intent(getApplicationContext(),Login.class);
                        startActivity(i);
                    }
                }
        );

        // Disabling the cache makes every call go to the network rather than reuse a stored reply
        // for the same URL.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Builds a fresh cancelable dialog each call with the given message. Try again only closes it,
     * and the register option closes it and opens Register. The go_register and tryy_again fields
     * are overwritten on every call.
     */
    public void not_valid_num(String message)
    {
        final Dialog invalid_num = new Dialog(this, android.R.style.Theme_Dialog);
        invalid_num.setContentView(R.layout.invalid_num_dialog);
        invalid_num.setCancelable(true);
        invalid_num.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        go_register = (LinearLayout) invalid_num.findViewById(R.id.go_register);
        TextView msg = (TextView) invalid_num.findViewById(R.id.msg);
        msg.setText(message);
        tryy_again = (LinearLayout) invalid_num.findViewById(R.id.try_again);
        tryy_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invalid_num.dismiss();
            }
        });
        go_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invalid_num.dismiss();
                Intent i = new Intent(Forget_pass.this, Register.class);
                startActivity(i);
            }
        });
        invalid_num.show();

    }

    /**
     * Shows a dialog prefilled with codeText that the user may edit. Confirm reads the code box at
     * tap time, and resend closes the dialog and repeats the GET in send().
     */
    public void valid_num(String message , final String codeText )
    {
        final Dialog valid_num = new Dialog(this, android.R.style.Theme_Dialog);
        valid_num.setContentView(R.layout.valid_num_dialog);
        valid_num.setCancelable(true);
        valid_num.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirm = (LinearLayout) valid_num.findViewById(R.id.confirm);
        final TextView msg = (TextView) valid_num.findViewById(R.id.msg);
        final EditText code = (EditText) valid_num.findViewById(R.id.code);
        code.setText(codeText);
        msg.setText(message);
        resend=(LinearLayout)valid_num.findViewById(R.id.resend);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(global.connection())
                    confirmCode(code.getText().toString());
                else {
                    no_connection.show();
                    try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            no_connection.dismiss();
                            if(global.connection())
                                confirmCode(code.getText().toString());
                            else if(!no_connection.isShowing())
                                no_connection.show();
                        }
                    });
                }
                // The dialog closes on every confirm tap, online or not; the offline retry still
                // reads the same EditText object, which keeps its text after dismissal.
                valid_num.dismiss();
            }
        });
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valid_num.dismiss();
                send();
            }
        });
        valid_num.show();
    }

    /**
     * Posts the phone and code as form fields. No progress dialog is shown, and nothing blocks
     * repeated taps from queuing duplicate checks.
     */
    private void confirmCode(final String code) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,global.getBase_url()+"/api.php?mod=resetpass_checkcode",
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // This endpoint uses a lowercase "status" key, unlike send(). Only a
                            // value containing "done" opens the password sheet; any other value
                            // leaves the screen unchanged.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (status.contains("done"))
                            {
                               change_pass_dialog = new Dialog(Forget_pass.this, android.R.style.Theme_Dialog);
                               change_pass_dialog.setContentView(R.layout.change_pass);
                               change_pass_dialog.setCancelable(true);
                               change_pass_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                               // The sheet spans the full width and sits at the bottom of the
                               // screen.
                               change_pass_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                               change_pass_dialog.getWindow().setGravity(Gravity.BOTTOM);
                                final EditText newpass=(EditText)change_pass_dialog.findViewById(R.id.newpass);
                                final EditText confirm_pass=(EditText)change_pass_dialog.findViewById(R.id.confirm_pass);
                                LinearLayout change_pass=(LinearLayout)change_pass_dialog.findViewById(R.id.change_pass);
                                change_pass.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // If either field is empty, the tap does nothing and gives
                                        // no feedback.
                                        if (newpass.getText().toString().length()>0&&confirm_pass.getText().toString().length()>0)
                                        {
                                            // Exact, case-sensitive comparison; a mismatch shows a
                                            // toast and keeps the sheet open for editing.
                                            if (newpass.getText().toString().equals(confirm_pass.getText().toString()))
                                            {
                                                if (global.connection()) {
                                                    // The code captured when confirmCode was called is
                                                    // passed on, so the server receives the same code it
                                                    // just accepted.
                                                    change_password(newpass.getText().toString(),code);
                                                }
                                                else {
                                                    no_connection.show();
                                                    try_again.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            no_connection.dismiss();
                                                            if (global.connection()) {
                                                                change_password(newpass.getText().toString(),code);
                                                            }
                                                            else if (!no_connection.isShowing()) {
                                                                no_connection.show();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                            else
                                            {
                                                Toast.makeText(getApplicationContext(), "كلمتى المرور غير متطابقتان",Toast.LENGTH_LONG).show();

                                            }
                                        }


                                    }
                                });
                                change_pass_dialog.show();
                            }

                        }catch (Exception e)
                        {
                            Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
                        }
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only auth failures are handled, clearing the same preference keys as in
                        // send() and opening Login; other errors are dropped silently.
                        if (!(error instanceof AuthFailureError)) return;
                        try {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("AreaID", "");
                            editor.putString("AreaName", "");
                            editor.putString("CityID", "");
                            editor.putString("CityName", "");
                            editor.putString("token", "");
                            editor.putString("userid", "");
                            new Session(getBaseContext()).setLoggedin(false);
                            editor.commit();

                        } catch (Exception ex) {

                        }
                        Intent i = new Intent(getApplicationContext(),Login.class);
                        startActivity(i);
                    }
                }
        ){

            // Volley calls getParams when it builds the request body, so the phone is read from
            // the field at that moment and is not trimmed, unlike the GET path in send().
            @Override
            protected Map<String , String> getParams(){
                Map<String,String > map = new HashMap<String, String>();
                map.put("phone",phone.getText().toString());
                map.put("code",code);
                return map;
            }

        };
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts phone, code and the new password. The reply needs only a "message" key: no status is
     * checked before the user is sent to Login.
     */
    private void change_password(final String newpass,final String code) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,global.getBase_url()+"/api.php?mod=resetpass_changepass",
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message,Toast.LENGTH_LONG).show();
                            // Login starts before the sheet is dismissed. If "message" is missing,
                            // getString throws first, and the sheet stays open with the exception
                            // text in a toast.
                            Intent i = new Intent(Forget_pass.this, Login.class);
                            startActivity(i);
                            change_pass_dialog.dismiss();

                        }catch (Exception e)
                        {
                            Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
                        }
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same auth-failure handling as the other requests: stored area, city,
                        // token and userid are emptied, the session is marked logged out, and
                        // Login opens.
                        if (!(error instanceof AuthFailureError)) return;
                        try {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("AreaID", "");
                            editor.putString("AreaName", "");
                            editor.putString("CityID", "");
                            editor.putString("CityName", "");
                            editor.putString("token", "");
                            editor.putString("userid", "");
                            new Session(getBaseContext()).setLoggedin(false);
                            editor.commit();

                        } catch (Exception ex) {

                        }
                        Intent i = new Intent(getApplicationContext(),Login.class);
                        startActivity(i);
                    }
                }
        ){

            // The password is sent as a plain form field alongside the phone and code; the phone
            // field is again read at send time.
            @Override
            protected Map<String , String> getParams(){
                Map<String,String > map = new HashMap<String, String>();
                map.put("phone",phone.getText().toString());
                map.put("code",code);
                map.put("password",newpass);
                return map;
            }

        };
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

}
