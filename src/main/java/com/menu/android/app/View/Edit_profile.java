/*
 * Activity that lets the signed-in user edit their name, email, password and profile picture, and
 * change their mobile number through an SMS-style code check. Intent extras fill the form, and
 * tapping the picture opens the gallery. onActivityResult turns the picked image into a file path
 * in filePath, which imageUpload later attaches to a multipart request sent after the password
 * dialog from EditData is confirmed. A phone change chains three requests: confirm, then
 * confirm_code, then UpdateMop, each moving on only when the server status reports success. Every
 * request's error listener handles an auth failure by clearing the stored session and opening
 * Login. The shared no_connection dialog has its try_again listener replaced before each show, so
 * a retry repeats whichever action last found no connection.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Core.VolleyMultiPartRequest;
import com.menu.android.app.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Edit_profile extends AppCompatActivity {
    Global global;
    private final String mBoundary = "Volley-" + System.currentTimeMillis();
    Dialog no_connection;
    LinearLayout try_again;
    String message;
    TextView string_home;
    Typeface my_type;
    ImageView profile_pic;
    /**
     * Form fields; oldPass is not in the activity layout but is bound to the password dialog each
     * time EditData runs.
     */
    EditText full_name, email, oldPass, newpass, confirmpass;
    /**
     * Shows the current number read-only; its text is sent as mobile_number in the profile update,
     * and the number itself changes only through the change_phone flow.
     */
    TextView mop;
    String phone;
    String Email;
    String fullname;
    String photo;
    String userId;
    TextView textView;
    /**
     * Absolute path of the picked picture. It stays null until a picture is picked, and null means
     * the profile update sends no file part and skips the storage permission check.
     */
    String filePath;
    Typeface my_type_bold;
    private Session session;
    SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);


        // One non-cancelable dialog is shared by every network action, so it can only be closed
        // through try_again, whose listener each caller sets before showing it.
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        // Kept as a field because UpdateMop marks the session logged in after a number change.
        session = new Session(getBaseContext());
        // Default preferences, where UpdateMop stores the new token and user id under the same
        // keys the auth-failure handlers clear.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The cast holds only when the app's Application class is Global; it supplies the base
        // URL, token, user id and connectivity check used by every request.
        global = (Global) getApplicationContext();
        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");

        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        string_home = (TextView) findViewById(R.id.txt);
        // The action bar title is blanked so the heading shows only in the toolbar's own TextView
        // set on the next line.
        getSupportActionBar().setTitle("");
        string_home.setText("تعديل بياناتي");
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the screen without sending anything; edits made so far are dropped.
                finish();

            }

        });
        Intent intent = getIntent();

        // Each extra is null when the caller did not put it; setText on a null shows an empty
        // field.
        phone = intent.getStringExtra("phone");
        Email = intent.getStringExtra("email");
        fullname = intent.getStringExtra("fullname");
        photo = intent.getStringExtra("photo");
        profile_pic = (ImageView) findViewById(R.id.profile_pic);
        full_name = (EditText) findViewById(R.id.full_name);
        mop = (TextView) findViewById(R.id.mop);
        email = (EditText) findViewById(R.id.email);

        confirmpass = (EditText) findViewById(R.id.confirmpass);
        newpass = (EditText) findViewById(R.id.newpass);

        full_name.setText(fullname);
        email.setText(Email);
        mop.setText(phone);
        email.setTypeface(my_type_bold);
        full_name.setTypeface(my_type_bold);
        confirmpass.setTypeface(my_type_bold);
        newpass.setTypeface(my_type_bold);
        mop.setTypeface(my_type_bold);
        try {
            // A null photo throws here and the catch swallows it, as does any Picasso error, so
            // the default image stays. An empty string skips the load. The URL is the base URL, a
            // slash and the stored path, e.g. base "B" and photo "u/p.jpg" give "B/u/p.jpg". Both
            // cache bypasses make a just-uploaded picture load fresh instead of from memory.
            if (photo.length() > 0) {
                Picasso.with(this).load(global.getBase_url() + "/" + photo).fit().centerInside()
                        .memoryPolicy(MemoryPolicy.NO_CACHE).skipMemoryCache().into(profile_pic);
            }
        } catch (Exception e) {

        }
        profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 here must match the check in onActivityResult, or the picked
                // image is ignored.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, 1);
            }
        });
        try {
            // Any exception from Global is swallowed, leaving userId null.
            userId = global.getUserid();
        } catch (Exception e) {

        }


    }

    /**
     * Each tap builds a fresh password dialog and rebinds oldPass to its field. imageUpload reads
     * oldPass, so it must only run after this method has built the dialog. The passed view is used
     * only for the press animation.
     */
    public void EditData(View view) {
        // Fades the tapped view from full to 80% opacity as press feedback.
        AlphaAnimation buttonClick = new AlphaAnimation(1.F, 0.8F);
        view.startAnimation(buttonClick);
        Dialog done = new Dialog(this, android.R.style.Theme_Dialog);
        done.setContentView(R.layout.confirm_pass);
        done.setCancelable(true);
        done.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textView = (TextView) done.findViewById(R.id.textView);
        oldPass = (EditText) done.findViewById(R.id.oldPass);
        Button button2 = (Button) done.findViewById(R.id.button2);
        button2.setTypeface(my_type_bold);
        textView.setTypeface(my_type_bold);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so on a mismatch the old password typed
                // here is lost and the user must tap again.
                done.dismiss();
                // Two empty password fields count as matching, which lets a profile update go
                // through without a password change; imageUpload then omits the password param.
                if (confirmpass.getText().toString().equals(newpass.getText().toString())) {
                    if (global.connection()) {
                        // WRITE_EXTERNAL_STORAGE is a runtime permission from API 23. Below that,
                        // the manifest grant is enough. It is needed only for a picked picture.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            // With no picture picked, no file is read, so the permission is not
                            // needed.
                            if (filePath == null || checkPermission()) {
                                imageUpload(filePath);

                            } else {
                                // When a picture was picked and the permission is missing, nothing
                                // is uploaded on this tap.
                                requestPermission();
                            }
                        } else {
                            imageUpload(filePath);
                        }
                    } else {
                        // The retry listener set below repeats the same permission-aware upload
                        // that the online branch above performs.
                        no_connection.show();
                        try_again.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                no_connection.dismiss();
                                if (global.connection()) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                        if (filePath == null || checkPermission()) {
                                            imageUpload(filePath);

                                        } else {
                                            requestPermission();
                                        }
                                    } else {
                                        imageUpload(filePath);
                                    }
                                } else if (no_connection.isShowing()) {
                                } else {
                                    no_connection.show();
                                }

                            }
                        });

                    }
                } else {
                    // Shown when the new and confirm fields differ; nothing is sent.
                    Toast.makeText(getApplicationContext(), "كلمتى المرور غير متطابقتان", Toast.LENGTH_LONG).show();
                }


            }
        });
        // The dialog is cancelable, so closing it without tapping the button sends nothing.
        done.show();

    }

    /**
     * Sends a multipart request to the profile endpoint with the form fields, the old password
     * and, when picked, the picture. The file guard checks the filePath field but attaches
     * imagePath; every caller passes filePath, so both agree. Volley delivers the callbacks on the
     * main thread, so they can touch views and start activities.
     */
    private void imageUpload(final String imagePath) {
        final VolleyMultiPartRequest request =
                new VolleyMultiPartRequest(global.getBase_url() + "/profile",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    // A response without Status or Message throws a JSONException
                                    // before the toast, so the user sees nothing and only a stack
                                    // trace is printed.
                                    String Status = jObj.getString("Status");
                                    String message = jObj.getString("Message");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                    // Matches any status containing "Success" with that casing. On
                                    // success More is opened while this activity stays on the back
                                    // stack.
                                    if (Status.contains("Success")) {

                                        Intent i = new Intent(Edit_profile.this, More.class);
                                        startActivity(i);

                                    }



                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // An auth failure clears the stored area, city, token and user
                                // id, marks the session logged out and opens Login. Timeouts and
                                // no-network errors leave the session as it is.
                                if (!(error instanceof AuthFailureError)) return;
                                // Any exception while clearing is swallowed, and Login is still
                                // opened below.
                                try {
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("AreaID", "");
                                    editor.putString("AreaName", "");
                                    editor.putString("CityID", "");
                                    editor.putString("CityName", "");
                                    editor.putString("token", "");
                                    editor.putString("userid", "");
                                    // Marks a fresh Session logged out; the editor commit follows,
                                    // so both the flag and the cleared keys are written before
                                    // Login starts.
                                    new Session(getBaseContext()).setLoggedin(false);

                                    editor.commit();


                                } catch (Exception e) {

                                }
                                // Started from the application context, which gives Login no link
                                // to this activity.
                                Intent i = new Intent(getApplicationContext(), Login.class);
                                startActivity(i);

                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // The headers are built when Volley sends the request, so the token is the
                        // one held in Global at send time. Accept-Language is always "1" and
                        // mobile_version is the SDK level, e.g. "23" on Android 6.0.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Accept-Language", "1");
                        params.put("Authorization", "Bearer  " + global.getToken());
                        params.put("Accept", "application/json");
                        params.put("mobile_version", android.os.Build.VERSION.SDK_INT + "");
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            // If the package lookup fails, app_version is left out and the other
                            // headers are still sent.
                            params.put("app_version", "" + pInfo.versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        return params;
                    }

                };
        if (filePath != null) {
            // The picture goes under the part name "profile".
            request.addFile("profile", imagePath);
        }
        // Email, number, name and old password are sent on every update, even when unchanged or
        // empty.
        request.addParam("email", email.getText().toString());
        request.addParam("mobile_number", mop.getText().toString());
        request.addParam("username", full_name.getText().toString());
        request.addParam("old_password", oldPass.getText().toString());
        // A new password is sent only when one was typed, so leaving both fields empty keeps the
        // current password.
        if (newpass.getText().toString().length() > 0) {
            request.addParam("password", newpass.getText().toString());

        }

        // Caching is off so a repeated update always reaches the server.
        request.setShouldCache(false);
        MySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Resolves a gallery content URI to a file path by reading the MediaStore DATA column of the
     * first row. loadInBackground is called directly, so the query runs on the calling thread,
     * which here is the main thread. The result is null when the row has no path.
     */
    private String getPath(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick keeps any earlier filePath and preview, so an earlier choice is still
        // uploaded.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri picUri = data.getData();

            filePath = getPath(picUri);

            // Only the preview changes here; nothing is sent until the update is confirmed through
            // EditData.
            profile_pic.setImageURI(picUri);
        }
    }


    /**
     * State for the phone-change flow; each dialog and its fields are rebuilt every time the flow
     * starts, and later callbacks read them through these fields.
     */
    Dialog change_phone;
    EditText new_phone;
    EditText Pass;
    LinearLayout send_code;
    EditText code;
    Dialog confirm;

    /**
     * Opens the dialog for entering a new number and password. Its button starts the verification
     * request, and the dialog stays open until that request reports success.
     */
    public void change_phone(View view) {
        change_phone = new Dialog(this, android.R.style.Theme_Dialog);
        change_phone.setContentView(R.layout.edit_phone_dialog);
        change_phone.setCancelable(true);
        change_phone.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new_phone = (EditText) change_phone.findViewById(R.id.new_phone);
        // The password field in this layout has the id oldPass but is bound to Pass, separate from
        // the profile dialog's oldPass.
        Pass = (EditText) change_phone.findViewById(R.id.oldPass);
        Button button2 = (Button) change_phone.findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (global.connection()) {
                    // Text is read at tap time, so edits made after an offline retry prompt are
                    // picked up on retry.
                    confirm(new_phone.getText().toString(), Pass.getText().toString());
                } else {
                    no_connection.show();
                    try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            no_connection.dismiss();
                            if (global.connection()) {
                                confirm(new_phone.getText().toString(), Pass.getText().toString());
                            } else if (no_connection.isShowing()) {
                            } else {
                                no_connection.show();
                            }

                        }
                    });

                }
            }
        });

        change_phone.show();

    }

    /**
     * Sends a GET to the verification endpoint. On a success status it swaps the phone dialog for
     * a code-entry dialog. The new number is captured in phone so the code check and the final
     * update can use it.
     */
    private void confirm(final String phone, String pass) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                global.getBase_url() + "/verification",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String msg = jsonObject.getString("Message");
                            String Status = jsonObject.getString("Status");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            // Any other status only shows the server message and leaves the phone
                            // dialog open for another attempt.
                            if (Status.contains("Success")) {
                                change_phone.dismiss();
                                confirm = new Dialog(Edit_profile.this, android.R.style.Theme_Dialog);
                                confirm.setContentView(R.layout.confirm_mobile_dialog);
                                confirm.setCancelable(true);
                                confirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                // code and send_code are rebound on each success, so they always
                                // point at the dialog now shown.
                                code = (EditText) confirm.findViewById(R.id.code);
                                send_code = (LinearLayout) confirm.findViewById(R.id.send_code);
                                send_code.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (global.connection()) {
                                            // Passes the entered code and the number captured when
                                            // confirm was called, not the text currently in the
                                            // phone field.
                                            confirm_code(code.getText().toString(), phone);
                                        } else {
                                            no_connection.show();
                                            try_again.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    no_connection.dismiss();
                                                    if (global.connection()) {
                                                        confirm_code(code.getText().toString(), phone);
                                                    } else if (no_connection.isShowing()) {
                                                    } else {
                                                        no_connection.show();
                                                    }

                                                }
                                            });

                                        }
                                    }
                                });
                                confirm.show();
                            }

                        } catch (Exception e) {
                            // Parse errors and missing keys end up here and are shown as a toast
                            // with the exception's message.
                            Toast.makeText(getApplicationContext(), "" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only auth failures clear the session; other errors are ignored with no
                        // message to the user.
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


                        } catch (Exception e) {

                        }
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept-Language", "1");
                params.put("Authorization", "Bearer  " + global.getToken());
                params.put("Accept", "application/json");
                params.put("mobile_version", android.os.Build.VERSION.SDK_INT + "");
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
        MySingleton.getInstance(Edit_profile.this).addToRequestQueue(stringRequest);

    }

    /**
     * Posts the entered code to the verification check endpoint. A success status closes the code
     * dialog and goes on to UpdateMop with the verified number. Any other status leaves the code
     * dialog open for another try.
     */
    private void confirm_code(final String code, final String phone) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                global.getBase_url() + "/verification/check",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String msg = jsonObject.getString("Message");
                            String Status = jsonObject.getString("Status");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            if (Status.contains("Success")) {
                                confirm.dismiss();
                                // Connectivity is checked again because time may have passed since
                                // the code was sent; offline, the retry dialog calls UpdateMop
                                // with the same number.
                                if (global.connection()) {
                                    UpdateMop(phone);
                                } else {
                                    no_connection.show();
                                    try_again.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            no_connection.dismiss();
                                            if (global.connection()) {
                                                UpdateMop(phone);
                                            } else if (no_connection.isShowing()) {
                                            } else {
                                                no_connection.show();
                                            }

                                        }
                                    });
                                }

                            }

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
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


                        } catch (Exception e) {

                        }
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // For POST, Volley sends these params as a form-encoded body; the code is the only
                // field.
                Map<String, String> params = new HashMap<String, String>();
                params.put("number_verify", code);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept-Language", "1");
                params.put("Accept", "application/json");

                params.put("Authorization", "Bearer  " + global.getToken());
                params.put("mobile_version", android.os.Build.VERSION.SDK_INT + "");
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
        MySingleton.getInstance(Edit_profile.this).addToRequestQueue(stringRequest);

    }

    /**
     * Sends the verified number with a PUT to the number endpoint. On success it stores the
     * returned token and user id in Global, the session and preferences, then opens More. Later
     * requests read the token from Global, so they use the new one.
     */
    private void UpdateMop(final String mobileNumber) {
        StringRequest stringRequest = new StringRequest(Request.Method.PUT,
                global.getBase_url() + "/number",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String msg = jsonObject.getString("Message");
                            String Status = jsonObject.getString("Status");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            // This check looks for lowercase "success", unlike the "Success"
                            // checks in the other responses.
                            if (Status.contains("success")) {
                                // Missing Data, token, user or user_id throws and the catch below
                                // shows the error toast, so nothing is stored in that case.
                                JSONObject Data = jsonObject.getJSONObject("Data");
                                String token = Data.getString("token");
                                JSONObject user = Data.getJSONObject("user");
                                String userid = user.getString("user_id");
                                String username = user.getString("username");
                                String email = user.getString("email");
                                // Global is updated first, so the headers of any request built
                                // after this carry the new user id and login flag.
                                global.setUserid(userid);
                                global.setLogout(false);
                                session.setLoggedin(true);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                                // The same keys the auth-failure handlers blank, so a later logout
                                // clears this new token.
                                editor.putString("token", token);
                                editor.putString("userid", userid);
                                // Global's token is set before the commit; both happen before More
                                // starts, so More's requests use the new token.
                                global.setToken(token);
                                editor.commit();
                                Intent i = new Intent(Edit_profile.this, More.class);
                                startActivity(i);
                            }

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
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


                        } catch (Exception e) {

                        }
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_number", mobileNumber);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept-Language", "1");

                params.put("Accept", "application/json");

                params.put("Authorization", "Bearer  " + global.getToken());
                params.put("mobile_version", android.os.Build.VERSION.SDK_INT + "");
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
        MySingleton.getInstance(Edit_profile.this).addToRequestQueue(stringRequest);

    }

    /**
     * Reports whether write-storage access is currently granted; only called on API 23 and above.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(Edit_profile.this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * When the system says a rationale should be shown, only a toast appears and no request is
     * made, so the user must grant the permission in settings. Otherwise the system prompt is
     * shown with request code 2, which onRequestPermissionsResult handles.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(Edit_profile.this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(Edit_profile.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(Edit_profile.this, new String[]{WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 2:
                // The outcome is only logged; the update is not retried, so after granting, the
                // user must tap the update again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }
}
