/*
 * Collects a four-digit verification code, typed one digit per field, and submits it to the
 * backend with the mobile number taken from the launching intent. onCreate builds the
 * no-connection dialog and the toolbar, and adds TextWatchers that move focus between the four
 * fields. confirm_mop checks that every field is filled and that there is a connection before
 * calling confirm. confirm picks the endpoint and HTTP method by whether the "type" extra contains
 * "change_mop". On success it either opens Edit_profile or stores the returned token and user id
 * in Global, the session and the default SharedPreferences, then opens Start. send_again and again
 * ask for a new code only when the label shows the resend prompt, and start a one-minute countdown
 * when the request succeeds.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class confirm_mobile extends AppCompatActivity {
    /**
     * Single-digit inputs that getParams joins in the order one, two, three, four into the
     * number_verify parameter.
     */
    EditText one, two, three, four;
    /**
     * Static, so it belongs to the class rather than to one activity instance; startTimer
     * reassigns it on each successful resend.
     */
    private static CountDownTimer countDownTimer;
    TextInputLayout code_txt;
    SharedPreferences sharedPreferences;
    Global global;
    Dialog no_connection;
    LinearLayout try_again;
    String mobile_number;
    /**
     * Replaced in onCreate by the "type" extra. A substring match on "change_mop" switches the
     * endpoint, the method, the Authorization parameter and the screen opened on success.
     */
    String type= "";
    /**
     * Path suffix that confirm appends to global.getBase_url().
     */
    String url = "";
    TextView again;
    Typeface my_type, my_type_bold;
    /**
     * Volley method constant chosen in confirm: POST or PUT.
     */
    int req=0;
    /**
     * Holds the "code" extra, or an empty string if reading it throws.
     */
    String coode;
    private com.menu.android.app.Core.Session session;
    TextView string_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_mobile);
        // The dialog is built once and cannot be cancelled. confirm_mop and send_again both reuse
        // it, and each sets a new try_again listener before or after showing it.
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        // This session instance is marked logged in after a successful verification on the login
        // path.
        session = new com.menu.android.app.Core.Session (this.getBaseContext());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        string_home = (TextView) findViewById(R.id.txt);

        getSupportActionBar().setTitle("");
        string_home.setText("تفعيل الحساب");

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });

        one = (EditText) findViewById(R.id.one);
        two = (EditText) findViewById(R.id.two);
        three = (EditText) findViewById(R.id.three);
        four = (EditText) findViewById(R.id.four);
        one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly one moves focus forward, so clearing the first field
                // leaves focus where it is.
                if (s.toString().length() == 1) {
                    if (two.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }
                }

            }
        });
        two.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Before the second field changes, focus goes back to the first field if that one
                // is still empty, so later input lands in the earliest empty field.
                if (one.getText().toString().length() == 0) {
                    if (one.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly one character moves focus on to the third field. Any other length, for
                // example zero after a backspace, sends focus back to the first field.
                if (s.toString().length() == 1) {
                    if (three.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }

                } else {
                    if (one.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }

                }

            }
        });
        three.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Checks the earlier fields in order and focuses the first empty one: the first
                // field, otherwise the second.
                if (one.getText().toString().length() == 0) {
                    if (one.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }
                } else if (two.getText().toString().length() == 0) {
                    if (two.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same forward-and-back rule as the second field, with the fourth field as the
                // next one and the second field as the previous one.
                if (s.toString().length() == 1) {
                    if (four.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }
                } else {
                    if (two.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }
                }

            }
        });
        four.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Checks the first, second and third fields in order and focuses the first one
                // that is empty.
                if (one.getText().toString().length() == 0) {
                    if (one.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                } else if (two.getText().toString().length() == 0) {
                    if (two.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }
                } else if (three.getText().toString().length() == 0) {
                    if (three.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last field has no next field. It only moves focus back to the third field
                // when emptied.
                if (s.toString().length() == 0) {
                    if (three.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }
                }
            }
        });
        // The application object is cast to Global. It supplies the base URL, the connectivity
        // check, the user id and the token used below.
        global = (Global) getApplicationContext();
        Intent intent = getIntent();
        mobile_number = intent.getStringExtra("email");
        // Must be set before confirm runs, because confirm and getParams call contains on it.
        type = intent.getStringExtra("type");
        again = (TextView) findViewById(R.id.again);
        // If reading the extra throws, coode falls back to an empty string.
        try {
             coode = intent.getStringExtra("code");

        }catch (Exception ex){
            coode = "";
        }
    }

    private void confirm() {
        // Example: a type of "change_mop" gives PUT /check/temp/verification/code; any other value
        // gives POST /verification.
        if (!type.contains("change_mop"))
        {
            url = "/verification";
            req = StringRequest.Method.POST;
        }
        else
        {
            url = "/check/temp/verification/code";
            req=StringRequest.Method.PUT;
        }


        StringRequest stringRequest = new StringRequest(req, global.getBase_url()+url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A response without a "Status" key throws a JSONException. The outer catch
                    // turns it into a toast of the exception message.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String Status = jsonObject.getString("Status");

                    // A substring test, so any Status containing "Success" counts as success.
                    if (Status.contains("Success")) {
                        // On the change_mop path success only opens Edit_profile; no token or user
                        // id is stored.
                        if (type.contains("change_mop"))
                        {
                            Intent i = new Intent(confirm_mobile.this,Edit_profile.class);
                            startActivity(i);
                        }
                        else {
                            // Data.token and Data.user.user_id are required. If either is missing,
                            // the exception jumps to the outer catch before anything is written to
                            // Global, the session or the preferences.
                            JSONObject Data = jsonObject.getJSONObject("Data");
                            String token = Data.getString("token");
                            JSONObject user = Data.getJSONObject("user");
                            String userid = user.getString("user_id");
                            // username and email are read, which requires the keys to exist, but
                            // the values are discarded.
                            user.getString("username");
                            user.getString("email");

                            global.setUserid(userid);
                            global.setLogout(false);
                            session.setLoggedin(true);

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The Firebase token is requested, but its return value is not kept.
                            FirebaseInstanceId.getInstance().getToken();

                            editor.putString("token", token);
                            editor.putString("userid", userid);
                            global.setToken(token);
                            // commit writes the token and user id synchronously, so they are on
                            // disk before Start is launched.
                            editor.commit();

                            // Start is opened without finishing this activity.
                            Intent i = new Intent(confirm_mobile.this, Start.class);
                            startActivity(i);
                        }




                    } else {
                        try{
                            // Each entry of the Errors array is shown as its own toast, in order.
                            // If Errors is missing or an entry lacks errorMsg, the catch shows
                            // Message instead. For example, with two entries where the second is
                            // malformed, the first toast appears and then the Message toast. If
                            // Message is also missing, that exception reaches the outer catch.
                            JSONArray Errors = jsonObject.getJSONArray("Errors");
                            for (int i =0 ;i<Errors.length();i++) {
                                JSONObject err = Errors.getJSONObject(i);
                                String errorMsg = err.getString("errorMsg");
                                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                            }

                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        }


                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An auth failure clears the stored area, city, token and userid, marks the session
                // logged out and opens Login, even in "change_mop" mode.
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
                    com.menu.android.app.Core.Session session = new com.menu.android.app.Core.Session (getBaseContext());
                    session.setLoggedin(false);
                    editor.commit();

                } catch (Exception ex) {
                }
                // Reached only for AuthFailureError, and Login opens even if the block that clears
                // the preferences threw.
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                if (type.contains("change_mop"))
                {
                    params.put("Authorization", "Bearer "+ global.getToken());
                }
                params.put("Accept", "application/json");
                // Example: fields holding 1, 2, 3 and 4 give "1234".
                params.put("number_verify", one.getText().toString() + two.getText().toString() + three.getText().toString() + four.getText().toString());
                // The mobile number comes in the "email" extra.
                params.put("mobile_number", mobile_number);
                params.put("user_type", "user");
                // The platform API level is sent as a decimal string.
                params.put("mobile_version",""+Build.VERSION.SDK_INT);

                try {
                    // If the package lookup throws NameNotFoundException, the trace is only
                    // printed and app_version is left out of the parameters.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String version = pInfo.versionName;
                    params.put("app_version",""+version);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                return params;
            }

        };

        // Caching is disabled so Volley never answers from a stored response.
        stringRequest.setShouldCache(false);
        // The request goes onto the shared queue held by MySingleton. Volley delivers the
        // listeners on the main thread, which makes the toasts and startActivity calls above safe
        // to run there.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);


    }

    /**
     * Click handler wired from the layout, since it is public and takes a View. The alpha
     * animation from 1.0 to 0.8 is the only press feedback.
     */
    public void confirm_mop(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        // Each field only needs to be non-empty; otherwise a toast asks for the code and no
        // request is sent.
        if (one.getText().toString().length() > 0 && two.getText().toString().length() > 0 && three.getText().toString().length() > 0 && four.getText().toString().length() > 0) {
            if (global.connection()) {
                confirm();
            } else {
                no_connection.show();
                // Retry closes the dialog and checks the connection again. It calls confirm if
                // connected, or shows the dialog again.
                try_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        no_connection.dismiss();
                        if (global.connection()) {
                            confirm();
                        } else {
                            if (!no_connection.isShowing()) {
                                no_connection.show();
                            }

                        }
                    }
                });
            }
        } else {
            Toast.makeText(getApplicationContext(), "برجاء كتابه كود التفعيل", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reassigns the shared static timer and writes its progress into the given label.
     */
    private void startTimer(int durationMillis, final TextView time) {
        // The first argument is a total duration in milliseconds. again() passes 60000, which is
        // one minute, and the timer ticks every 1000 ms.
        countDownTimer = new CountDownTimer(durationMillis, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                // Minutes are taken modulo an hour and seconds modulo a minute. Example: 59000 ms
                // left gives 0 minutes and 59 seconds, shown as "00:59".
                String hms = String.format("%02d:%02d",

                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                time.setText(hms);

            }

            public void onFinish() {

                // This exact text is what again compares the label against, so the end of the
                // countdown re-enables resending.
                time.setText("أعادة إرسال الكود ؟");
            }
        }.start();
    }

    /**
     * Layout click handler. It follows the same connection-or-retry-dialog pattern as confirm_mop,
     * but calls again.
     */
    public void send_again(View view) {
        if (global.connection()) {
            again();
        } else {
            no_connection.show();
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection.dismiss();
                    if (global.connection()) {
                        again();
                    } else {
                        if (!no_connection.isShowing()) {
                            no_connection.show();
                        }

                    }
                }
            });
        }


    }

    public void again() {
        // While the label shows a running "mm:ss" countdown the comparison fails, so the method
        // does nothing.
        if (again.getText().toString().equals("أعادة إرسال الكود ؟")) {


            // The mobile number is joined into the URL path as it is, between /resend/code/ and
            // /user.
            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, global.getBase_url()+"/resend/code/" + mobile_number+"/user", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // Only a Status containing "Success" restarts the one-minute countdown.
                        // Message is shown in every case, and if it is missing the exception is
                        // caught and its message is toasted.
                        if (jsonObject.getString("Status").contains("Success")) {
                            startTimer(60000, again);
                        }
                        Toast.makeText(getApplicationContext(), jsonObject.getString("Message"), Toast.LENGTH_LONG).show();


                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Same handling as in confirm: only AuthFailureError clears the stored user
                    // data and opens Login; other errors are ignored.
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
                        com.menu.android.app.Core.Session session = new com.menu.android.app.Core.Session (getBaseContext());
                        session.setLoggedin(false);
                        editor.commit();

                    } catch (Exception ex) {
                    }
                    Intent i = new Intent(getApplicationContext(), Login.class);
                    startActivity(i);
                }
            });

            stringRequest.setShouldCache(false);
            MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        }
    }

}
