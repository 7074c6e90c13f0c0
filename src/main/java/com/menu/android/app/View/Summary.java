/*
 * Shows an order's figures in one of two modes, chosen by the "last_order" extra. In the "no" mode
 * every figure comes from intent extras and the grand total is summed here. In the other mode
 * onCreate checks the connection, then either calls GetData or shows a retry dialog that cannot be
 * cancelled and whose button checks again. GetData sends an authorised Volley GET through
 * MySingleton's queue and fills the same views from the JSON reply. On an authorisation failure it
 * clears the stored login and location and opens Login, while home returns to Home and clears the
 * screens above it.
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
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order summary. With "last_order" "no" it shows the figures ChoosePayment passes for the order
 * just placed; with "yes" it loads order "orderId" and shows its state and figures.
 */
public class Summary extends AppCompatActivity {

    Global global;
    Typeface my_type, my_type_bold;
    Dialog no_connection;
    LinearLayout try_again, dis_linear, time_linear;
    TextView string_home, status, num, count, total_b, discound, total, charges, taxs, delivary, del_time, Total_Amount, address;
    String orderId;
    /**
     * US symbols force a dot as the decimal separator and Latin digits whatever the device locale,
     * so 12.5 is never shown as 12,5.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        // Built once and reused on every retry. It cannot be cancelled, so its retry button is the
        // only way out.
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        // The transparent window background lets the dialog layout's own shape show.
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        string_home = (TextView) findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("ملخص الطلب");
        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        string_home.setTypeface(my_type_bold);

        global = (Global) getApplicationContext();
        status = (TextView) findViewById(R.id.status);
        num = (TextView) findViewById(R.id.num);
        count = (TextView) findViewById(R.id.count);
        total_b = (TextView) findViewById(R.id.total_b);
        dis_linear = (LinearLayout) findViewById(R.id.dis_linear);
        discound = (TextView) findViewById(R.id.discound);
        total = (TextView) findViewById(R.id.total);
        charges = (TextView) findViewById(R.id.charges);
        taxs = (TextView) findViewById(R.id.taxs);
        delivary = (TextView) findViewById(R.id.delivary);
        time_linear = (LinearLayout) findViewById(R.id.time_linear);
        del_time = (TextView) findViewById(R.id.del_time);
        Total_Amount = (TextView) findViewById(R.id.Total_Amount);
        address = (TextView) findViewById(R.id.address);
        status.setTypeface(my_type_bold);

        Intent intent = getIntent();
        // The extra must be present. Any value other than "no" takes the loading path.
        if (intent.getStringExtra("last_order").equals("no")) {
            // A cash order has just been placed: its number and the figures the cart passed.
            status.setText("تم إرسال طلبك بنجاح");
            num.setText("#" + intent.getStringExtra("orderId"));
            status.setTextColor(getResources().getColor(R.color.green));
            count.setText(intent.getStringExtra("count"));
            total_b.setText(intent.getStringExtra("total_b") + " ريال");
            String discount = intent.getStringExtra("discound");
            // The discount row stays hidden unless the passed text parses to a non-zero number,
            // e.g. "0" or "0.00" keep it hidden and "5" shows it.
            if (Double.parseDouble(discount) != 0) {
                dis_linear.setVisibility(View.VISIBLE);
                discound.setText(discount + " ريال");
            }
            total.setText(intent.getStringExtra("total") + " ريال");
            // Charges and taxes arrive as double extras, unlike the other figures, which are
            // strings, and they default to 0 when absent.
            double service = intent.getDoubleExtra("charges", 0);
            double tax = intent.getDoubleExtra("taxs", 0);
            // The pattern ##.## keeps at most two decimals and drops trailing zeros, e.g. 3.456
            // becomes 3.46 and 4.0 becomes 4.
            charges.setText(new DecimalFormat("##.##", symbols).format(service) + " ريال");
            taxs.setText(new DecimalFormat("##.##", symbols).format(tax) + " ريال");
            // The delivery price is shown here and also added into the grand total, e.g. total_pri
            // "50", tax 7.5, service 2 and del "10" give 50 + 7.5 + 2 + 10 = 69.5.
            delivary.setText(intent.getStringExtra("del") + " ريال");
            time_linear.setVisibility(View.VISIBLE);
            // Only this mode makes the delivery time row visible.
            del_time.setText(intent.getStringExtra("del_time") + " دقيقه");
            // Same sum as the cart: the price after discount, tax, service charges and delivery.
            Total_Amount.setText(new DecimalFormat("##.##", symbols).format(Double.parseDouble(intent.getStringExtra("total_pri")) + tax + service + Double.parseDouble(intent.getStringExtra("del"))) + " ريال");
            address.setText(intent.getStringExtra("address"));
        } else {
            // Kept in a field so the retry button can request the same order again.
            orderId = intent.getStringExtra("orderId");
            num.setText("#" + orderId);
            // The connection is checked before any request, so an offline start shows the retry
            // dialog instead of sending one.
            if (global.connection()) {
                GetData(orderId);
            } else {
                no_connection.show();
                // The listener is attached only when the dialog is first needed. Each tap
                // dismisses the dialog, then either loads the order or shows the dialog again, so
                // it keeps coming back until a connection is found.
                try_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        no_connection.dismiss();
                        if (global.connection()) {
                            GetData(orderId);
                        } else {
                            // The dialog was dismissed just above, so this check normally passes
                            // and shows it again.
                            if (!no_connection.isShowing()) {
                                no_connection.show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads the order and shows its state and figures, summed as select_last_order sums them.
     * Any Volley error logs the user out.
     */
    public void GetData(String Order_id) {
        // The order id is appended to the path, e.g. id 42 requests base_url + "/order/42".
        StringRequest strReq = new StringRequest(Request.Method.GET, global.getBase_url() + "/order/" + Order_id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Only the text from the first { to the last } is parsed, so anything around
                    // the JSON object is ignored. A reply with no braces makes substring throw
                    // StringIndexOutOfBoundsException, which is caught below.
                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    // Any Status other than "Success" leaves the screen as laid out, with only the
                    // order number set.
                    if (jsonObject.optString("Status").equals("Success")) {
                        JSONObject Data = jsonObject.getJSONObject("Data");
                        // Every figure is read as a string and shown as the server formats it.
                        // Only the grand total is summed here.
                        String sales_tax = Data.optString("sales_tax");
                        String price_delivery = Data.optString("price_delivery");
                        String discount = Data.optString("discount");
                        String service_charges = Data.optString("service_charges");
                        String user_address = Data.optString("user_address");
                        String order_status = Data.optString("order_status");
                        String price_before_discount = Data.optString("price_before_discount");
                        String price_after_discount = Data.optString("price_after_discount");

                        // The labels and colours of LastOrder_Adapter.
                        if (order_status.equals("waiting")) {
                            status.setText("جارى المراجعه");
                            status.setTextColor(Color.parseColor("#f78d1e"));
                        } else if (order_status.equals("process")) {
                            status.setText("جاري التجهيز");
                            status.setTextColor(Color.parseColor("#333333"));
                        } else if (order_status.equals("shipping")) {
                            status.setText("جارى التوصيل");
                            status.setTextColor(Color.parseColor("#f6c607"));
                        } else if (order_status.equals("driver_arrived")) {
                            status.setText("المندوب فى الموقع");
                            status.setTextColor(Color.parseColor("#f6c607"));
                        } else if (order_status.equals("closed")) {
                            status.setText("تم التوصيل");
                            status.setTextColor(Color.parseColor("#1ce094"));
                        } else if (order_status.equals("refuse")) {
                            status.setText("تم الالغاء");
                            status.setTextColor(Color.parseColor("#e2282d"));
                        }

                        // The count is the number of entries in the products array.
                        count.setText("" + Data.getJSONArray("products").length());
                        total_b.setText(price_before_discount + " ريال");
                        charges.setText(service_charges + " ريال");
                        taxs.setText(sales_tax + " ريال");
                        delivary.setText(price_delivery + " ريال");
                        address.setText(user_address);
                        // "0.00" means no discount, as in select_last_order.
                        double subtotal;
                        // Only the exact text "0.00" counts as no discount. Any other text, "0"
                        // included, shows the discount row and uses price_after_discount.
                        if (discount.equals("0.00")) {
                            total.setText(price_before_discount + " ريال");
                            subtotal = Double.parseDouble(price_before_discount);
                        } else {
                            dis_linear.setVisibility(View.VISIBLE);
                            discound.setText(discount + " ريال");
                            total.setText(price_after_discount + " ريال");
                            subtotal = Double.parseDouble(price_after_discount);
                        }
                        // E.g. price after discount 90, tax 13.5, service 2 and delivery 10 give
                        // 90 + 13.5 + 2 + 10 = 115.5.
                        Total_Amount.setText(new DecimalFormat("##.##", symbols).format(subtotal + Double.parseDouble(sales_tax) + Double.parseDouble(service_charges) + Double.parseDouble(price_delivery)) + " ريال");
                    }
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    // A malformed reply only prints the stack trace, and the screen keeps whatever
                    // was already set.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only an authorisation failure logs out. Timeouts, network errors and other
                // server errors return here with no change.
                if (!(volleyError instanceof AuthFailureError)) return;
                try {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The chosen area and city are cleared along with the token and user id. With
                    // the Session flag also cleared, SplashActivity sends the next launch to
                    // Login.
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
                // Login opens whether or not clearing succeeded, and this screen is not finished.
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for the headers when it sends the request, so the token is whatever
                // Global holds at that moment.
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept-Language", "1");
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer  " + global.getToken());
                // mobile_version carries the Android API level, e.g. 28, and app_version carries
                // the package's versionName. If the package lookup fails, only the app_version
                // header is left out.
                headers.put("mobile_version", Build.VERSION.SDK_INT + "");
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    headers.put("app_version", pInfo.versionName + "");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // Caching is off, so each visit fetches the order's current state.
        strReq.setShouldCache(false);
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq);
    }

    public void home(View view) {
        Intent i = new Intent(this, Home.class);
        i.putExtra("byloc", "0");
        // If Home is already in the task, the screens above it are closed. Since no single-top
        // flag is set, Home itself is also recreated with this intent.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        // Summary is finished as well, so back from Home does not return here.
        finish();
    }
}
