/*
 * Shows the payment methods offered by the cart's shop and sends the cart to the server as an
 * order once one is chosen. onCreate clears the chosen method in Global, then GetData fetches the
 * shop profile and fills the list with Model_payment rows through payment_Adapter. sendorder reads
 * the chosen method, prices, location and cart from Global, builds one JSON order and posts it. On
 * success the cart is emptied in memory and in preferences, and the user moves to Payment_link for
 * the "visa" method or to Summary for any other. An auth failure on either request clears the
 * stored login and location and opens Login.
 */
package com.menu.android.app.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.menu.android.app.Controller.payment_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.MySingleton;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.Model.Model_payment;
import com.menu.android.app.R;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared with other screens through the Global application object, which holds the cart,
 * prices, address and the chosen payment method read when the order is built.
 */
public class ChoosePayment extends AppCompatActivity {
    RecyclerView recyclerView;
    Global global;
    SharedPreferences sharedPreferences;
    /**
     * Starts empty and is replaced by the cart list held in Global when an order is sent.
     */
    List<Model_items> list_cart;
    private Session session;
    TextView string_home;
    //payment
    List<Model_payment> list_p=new ArrayList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_payment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        // The back image in the toolbar is hidden on this screen.
        backImg.setVisibility(View.GONE);
        string_home=(TextView)findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        // The toolbar title is left empty and the fixed heading is shown in the txt view.
        string_home.setText("\u0627\u062e\u062a\u064a\u0627\u0631 \u0637\u0631\u064a\u0642\u0647 \u0627\u0644\u062f\u0641\u0639");
        recyclerView =(RecyclerView)findViewById(R.id.rec);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The cast only works if the app's Application class is Global.
        global=(Global) getApplicationContext();
        // Each visit starts with no method chosen, so an earlier order's method is not reused.
        global.setPayment_method("");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        session = new Session(getBaseContext());
        list_cart= new ArrayList<>();

        // The payment list stays empty until the shop profile answer arrives.
        GetData();
    }

    /**
     * Takes the tapped view so it can block and later restore clicks on it.
     */
    public void sendorder(final View view){
        // The method is "" from onCreate until something stores a choice in Global, so tapping
        // before choosing only shows a toast.
        if (global.getPayment_method().length()==0){
            Toast.makeText(getApplicationContext(),"\u0628\u0631\u062c\u0627\u0621 \u0627\u062e\u062a\u064a\u0627\u0631 \u0637\u0631\u064a\u0642\u0647 \u0627\u0644\u062f\u0641\u0639 \u0644\u062a\u0643\u0645\u0644\u0647 \u0627\u0644\u0634\u0631\u0627\u0621",Toast.LENGTH_LONG).show();
        }else {

            // Blocks repeat taps while the order request is in flight. It is made clickable again
            // when the answer comes, or when the request fails without ending the session.
            view.setClickable(false);
      final JSONArray products = new JSONArray();
      if (global.getCart()!=null){
          list_cart=global.getCart();
          JSONObject finalObject = new JSONObject();
         try {
           // Uses the first item's shop for the whole order, so the cart must hold at least one
           // item.
           finalObject.put("shop_id", list_cart.get(0).getShop_id());
           finalObject.put("price_before_discount", global.getPrice_before_discount());
           finalObject.put("discount", global.getDiscount());
           finalObject.put("code_id", global.getCode_id());
           // Sends the first space-separated token of the total text view kept in Global. For
           // example, a text of "45.5" followed by a space and a currency word gives "45.5".
           finalObject.put("price_after_discount", global.getTotal_discound().getText().toString().split(" ")[0]);
           finalObject.put("service_charges", global.getService_charges());
           finalObject.put("lat", global.getLatitude());
           finalObject.put("lng", global.getLongitude());
           finalObject.put("sales_tax", global.getTotal_tax_service());
           finalObject.put("price_delivery",global.getPrice_delivery());
           finalObject.put("time_delivery", global.getTime_delivery());
           finalObject.put("user_comment", global.getComment());
           finalObject.put("payment_method_id",global.getPayment_method());//pay
           finalObject.put("user_address", global.getAddressName());//address string
           finalObject.put("address_mobile", "");//phone
           // Delivery price plus that same token. For example, delivery "10" and total text "45.5
           // ..." give 55.5.
           finalObject.put("total_price", Double.parseDouble(global.getPrice_delivery())+Double.parseDouble(global.getTotal_discound().getText().toString().split(" ")[0]));
           finalObject.put("currency", "\u0631\u064a\u0627\u0644");
          for (int i=0;i<list_cart.size();i++){
              JSONObject product = new JSONObject();
              // additions of this product only
              JSONArray additions = new JSONArray();
              // Sums this product's addition prices once each, not multiplied by the product
              // count.
              Float total_add = 0.0f;
              product.put("product_id", list_cart.get(i).getProduct_id());
              product.put("count", list_cart.get(i).getCount());
              product.put("product_prices_id", list_cart.get(i).getPrice_id());
              product.put("product_price", list_cart.get(i).getProduct_price());
              // An empty ids string means the product has no additions.
              if (list_cart.get(i).getAddtions_id().length()>0){
                  // Ids and prices are parallel comma lists paired by index, so prices needs at
                  // least as many entries as ids. The prices keep trailing empty entries, so a
                  // last addition with no price still has its slot: "5," gives "5" and "".
                  List<String> addid =Arrays.asList(list_cart.get(i).getAddtions_id().split(","));
                  List<String> addprice =Arrays.asList(list_cart.get(i).getAdd_pri().split(",", -1));
                  for (int k=0;k<addid.size();k++){
                      JSONObject addition = new JSONObject();
                      addition.put("product_addition_id", addid.get(k));
                      // Each addition is sent with the same count as its product.
                      addition.put("product_addition_count", list_cart.get(i).getCount());
                      addition.put("product_addition_price", addprice.get(k));
                      // Empty price entries are sent as "" but left out of the sum. For example,
                      // ids "3,4" with prices "5," give a total of 5.0.
                      if (addprice.get(k).length()>0){
                          total_add=total_add+Float.valueOf(addprice.get(k));
                      }
                      additions.put(addition);
                  }
                  product.put("addition",additions);
                  product.put("total_price_addition",total_add);
              }
              else {
                  // Both branches write the same keys, so every product has an addition array and
                  // a total. With no additions these are [] and 0.0.
                  product.put("addition",additions);
                  product.put("total_price_addition",total_add);
              }
              products.put(product);
          }
             finalObject.put("products",products);
         }catch (JSONException e) {
                e.printStackTrace();
         }

          // The body comes from getBody below, and the headers carry the bearer token.
          StringRequest stringRequest = new StringRequest(Request.Method.POST,
                     global.getBase_url()+"/orders",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        Log.v("resss",response);
                                        // Keeps only the text from the first '{' to the last '}'
                                        // so any text around the JSON is ignored. With no '{',
                                        // substring throws and the catch below takes it.
                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));

                                        // getString throws when Status or Message is missing, and
                                        // the catch below handles it.
                                        String Status = jsonObject.getString("Status");
                                        String msg = jsonObject.getString("Message");
                                        // Clicks come back before the status is checked, so both
                                        // Error and Success answers unblock the button.
                                        view.setClickable(true);
                                        if (Status.equals("Error")){
                                            Toast.makeText(ChoosePayment.this,msg,Toast.LENGTH_SHORT).show();
                                        }
                                        else{
                                            // Any status other than Error or Success only unblocks
                                            // the button.
                                            if (Status.equals("Success")){
                                                // The cart is cleared in place, so the saved
                                                // listString becomes an empty list and the stored
                                                // cart matches memory.
                                                global.getCart().clear();
                                                Gson gson = new Gson();
                                                String listString = gson.toJson(global.getCart(), new TypeToken<ArrayList<Model_items>>() {}.getType());
                                                session.Setoncard(true);
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                editor.putString("listString", listString);
                                                editor.commit();

                                                // The "visa" method name sends the user to a payment
                                                // page for the new order. Its URL is the base URL
                                                // plus /pay/order/ and the returned order_id.
                                                if (global.getPayment_method_name().equals("visa")){
                                                    JSONObject data = jsonObject.getJSONObject("Data");
                                                    String orderId = data.getString("order_id");
                                                    Intent i = new Intent(ChoosePayment.this,Payment_link.class);
                                                    i.putExtra("url",global.getBase_url()+"/pay/order/"+orderId);
                                                    // The item count is reset before leaving, on both
                                                    // paths.
                                                    global.setCart_items_num(0);
                                                    startActivity(i);
                                                }else {
                                                    // Summary gets the order id and the price breakdown
                                                    // as extras.
                                                    Intent i = new Intent(ChoosePayment.this,Summary.class);
                                                    i.putExtra("last_order","no");
                                                    i.putExtra("orderId",jsonObject.getJSONObject("Data").getString("order_id"));
                                                    i.putExtra("total_b",global.getPrice_before_discount());
                                                    i.putExtra("total",global.getPrice_after_discount());
                                                    // Service charges are a percentage of the price
                                                    // after discount, rounded to two decimals. For
                                                    // example, 10 and 80 give "8.00", which becomes 8.0.
                                                    // Locale.US keeps '.' as the separator so
                                                    // parseDouble can read it back.
                                                    i.putExtra("charges",Double.parseDouble(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(global.getService_charges())*Double.parseDouble(global.getPrice_after_discount())/100)));
                                                    // Sales tax is rounded to two decimals in the same
                                                    // way. For example, "3.456" gives 3.46.
                                                    i.putExtra("taxs",Double.parseDouble(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(global.getSales_tax()))));
                                                    i.putExtra("del",global.getPrice_delivery());
                                                    i.putExtra("del_time",global.getTime_delivery());
                                                    i.putExtra("discound",global.getDiscount());
                                                    i.putExtra("total_pri",global.getPrice_after_discount());
                                                    i.putExtra("address",global.getAddressName());
                                                    // The count is passed as a string and read before it
                                                    // is reset below.
                                                    i.putExtra("count",""+global.getCart_items_num());
                                                    global.setCart_items_num(0);
                                                    startActivity(i);}}
                                        }

                                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // An auth failure clears the
                                    // stored area, city, token and user, logs the session out and
                                    // opens Login.
                                    if (!(error instanceof AuthFailureError)) { view.setClickable(true); return; }
                                    // Any exception while clearing preferences is ignored, and
                                    // Login opens either way.
                                    try {
                                        SharedPreferences sharedPreferences = PreferenceManager
                                                .getDefaultSharedPreferences(getApplicationContext());

                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("AreaID", "");
                                        editor.putString("AreaName", "");
                                        editor.putString("CityID", "");
                                        editor.putString("CityName", "");
                                        editor.putString("token", "");
                                        editor.putString("userid", "");
                                        // The session is marked logged out before the cleared
                                        // values are committed.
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
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Accept-Language", "1");
                    params.put("Accept", "application/json");
                    params.put("Authorization", "Bearer  " + global.getToken());
                    params.put("Accept", "application/json");
                    params.put("mobile_version", "" + Build.VERSION.SDK_INT);
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        // If the package lookup fails, the app_version header is left out and the
                        // request still goes out.
                        params.put("app_version", "" + pInfo.versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    return params;
                }


                // Declares the body as UTF-8 JSON, matching the bytes written by getBody.
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
                @Override
                public byte[] getBody() {
                    try {
                            // The order JSON built above is sent as UTF-8 bytes.
                            return finalObject == null ? null : finalObject.toString().getBytes("utf-8");

                    } catch (UnsupportedEncodingException uee) {
                        uee.printStackTrace();
                        return null;
                    }
                }

            };

            // Caching is off, so each send is a fresh request.
            stringRequest.setShouldCache(false);
            // The request goes on the queue shared through MySingleton, and the listeners run when
            // it answers.
            MySingleton.getInstance(this).addToRequestQueue(stringRequest);
      }

        }
    }

    // Loads the payment methods offered by the shop of the cart
    public void GetData(){
        // Reads the shop id from the first cart item at call time, so the cart must be non-empty
        // when this screen opens.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                global.getBase_url()+"/shop/"+ global.getCart().get(0).getShop_id() +"/profile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject object = jsonObject.getJSONObject("Data");
                            // Each answer replaces the list instead of adding to it.
                            list_p=new ArrayList<>();
                            JSONArray payment_method = object.getJSONArray("payment_method");
                            for (int i=0;i<payment_method.length();i++){
                                JSONObject method=payment_method.getJSONObject(i);
                                // optString gives "" for a missing key, so an incomplete entry
                                // still gets a row.
                                String id =method.optString("payment_method_id");
                                String name =method.optString("payment_method_name");
                                String payment_type=method.optString("payment_type");
                                String path=method.optString("path");
                                list_p.add(new Model_payment(id,name,payment_type,path));

                            }
                            // A new adapter is set with every successful answer, and it gets the
                            // activity as its context.
                            payment_Adapter adapter = new payment_Adapter(ChoosePayment.this, list_p);
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // An auth failure loading the shop profile is treated as a logged-out
                        // session: stored location and credentials are cleared and Login opens.
                        if (!(error instanceof AuthFailureError)) return;
                        try {
                            SharedPreferences sharedPreferences = PreferenceManager
                                    .getDefaultSharedPreferences(getApplicationContext());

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
                        // Login opens even if clearing the preferences failed.
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);
                    }
                });

        stringRequest.setShouldCache(false);
        // Unlike sendorder, this call uses the application context to reach the shared queue.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

}
