/*
 * Holds state that many screens share, as one Android Application subclass: location, store,
 * address and area ids, cart and order amounts, discount and payment choices, model lists, and
 * references to views, adapters and a loading indicator. Nearly every member is a getter and
 * setter pair over a field, so one screen writes a value and another reads it back through the
 * same Global instance. No method here works out one value from another; totals, discounts and
 * lists stay exactly as callers last set them. The one method with logic, connection(), asks the
 * system ConnectivityManager whether Wi-Fi or mobile data is connected, first storing the
 * application context in c when no Context was set.
 */
package com.menu.android.app.Core;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.menu.android.app.Controller.Address_Adapter;
import com.menu.android.app.Controller.fav_Adapter;
import com.menu.android.app.Model.Model_address;
import com.menu.android.app.Model.Model_addtions;
import com.menu.android.app.Model.Model_area;
import com.menu.android.app.Model.Model_city;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.Model.Model_storecats;
import com.menu.android.app.Model.Model_stores;
import com.menu.android.app.Model.Model_tags;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields have no access modifier, so they are package-private. Classes in
 * com.menu.android.app.Core can read and write them directly, bypassing the setters, while other
 * packages must use the accessors.
 */
public class Global extends Application {

    /**
     * Kept as text rather than a number, and paired with Longitude below. getLatitude returns the
     * empty string until setLatitude runs, so a caller that parses it must handle "" first.
     */
    private String Latitude = "";

    /**
     * Starts as the empty string. Nothing in this class checks it against the float discount
     * fields further down, so callers must keep the two consistent.
     */
    String dis_type = "";

    /**
     * Unlike most other String fields near it, this one has no initializer, so getTime_delivery
     * returns null until setTime_delivery is called.
     */
    String time_delivery;

    String comment = "";


    /**
     * Returns a boxed Double that stays null until setShop_lat runs. Assigning it straight to a
     * primitive double before then throws a NullPointerException on unboxing.
     */
    public Double getShop_lat() {
        return shop_lat;
    }

    /**
     * Starts as "" rather than null, so callers can compare it with equals without a null check.
     */
    String open_store = "";

    public String getOpen_store() {
        return open_store;
    }

    public void setOpen_store(String open_store) {
        this.open_store = open_store;
    }

    public String getShop_id_range() {
        return shop_id_range;
    }

    public void setShop_id_range(String shop_id_range) {
        this.shop_id_range = shop_id_range;
    }

    public void setShop_lat(Double shop_lat) {
        this.shop_lat = shop_lat;
    }

    public Double getShop_lng() {
        return shop_lng;
    }

    public void setShop_lng(Double shop_lng) {
        this.shop_lng = shop_lng;
    }

    /**
     * shop_lat and shop_lng are boxed and default to null, while distance is a primitive int that
     * defaults to 0. A reader therefore cannot tell an unset distance from a real 0.
     */
    Double shop_lat;
    Double shop_lng;
    int distance;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getPayment_method_name() {
        return payment_method_name;
    }

    public void setPayment_method_name(String payment_method_name) {
        this.payment_method_name = payment_method_name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Starts as "", as does payment_method_name further down. The two are set independently, so
     * setting one leaves the other unchanged.
     */
    String payment_method = "";

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    /**
     * A primitive int that defaults to 0 until setRadioId runs.
     */
    int radioId;

    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    /**
     * Starts at 0.0 and is only replaced whole by setTotal_tax_service; nothing here adds to it.
     */
    double total_tax_service = 0.0;

    public double getTotal_tax_service() {
        return total_tax_service;
    }

    public void setTotal_tax_service(double total_tax_service) {
        this.total_tax_service = total_tax_service;
    }

    /**
     * Paired with Latitude above and also "" by default. It is a separate value from sel_lng and
     * from the Double shop_lng.
     */
    private String Longitude = "";

    /**
     * Defaults to "", so an unset value and one explicitly cleared to "" look the same to
     * getCity_or_loc.
     */
    String city_or_loc = "";

    public String getCity_or_loc() {
        return city_or_loc;
    }

    public void setCity_or_loc(String city_or_loc) {
        this.city_or_loc = city_or_loc;
    }

    /**
     * Stores a reference to a view, not its text. Changing what the screen shows means calling
     * methods on the returned TextView, and setDisc only swaps which view the holder points at.
     */
    TextView disc;

    public TextView getDisc() {
        return disc;
    }

    public void setDisc(TextView disc) {
        this.disc = disc;
    }

    public String getDis_type() {
        return dis_type;
    }

    public void setDis_type(String dis_type) {
        this.dis_type = dis_type;
    }

    /**
     * Three float amounts that all start at 0. None of the methods here derives total_after_dis
     * from cart_total and dis, so each must be set by the caller. As floats they hold only about
     * seven significant digits, so a value like 0.1f is not exact.
     */
    float cart_total = 0;
    float total_after_dis = 0;
    float dis = 0;

    public float getDis() {
        return dis;
    }

    public void setDis(float dis) {
        this.dis = dis;

    }


    public float getTotal_after_dis() {
        return total_after_dis;
    }

    /**
     * Exposed only through getAmount and setAmount. It is null until setAmount runs, so unboxing it
     * early throws.
     */
    Double amount;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setTotal_after_dis(float total_after_dis) {
        this.total_after_dis = total_after_dis;
    }

    TextView total_discound;

    public TextView getTotal_discound() {
        return total_discound;
    }

    public void setTotal_discound(TextView total_discound) {
        this.total_discound = total_discound;
    }

    TextView fees;

    public TextView getFees() {
        return fees;
    }

    public void setFees(TextView fees) {
        this.fees = fees;
    }

    public float getCart_total() {
        return cart_total;
    }

    public void setCart_total(float cart_total) {
        this.cart_total = cart_total;
    }

    TextView totala;

    public TextView getTotala() {
        return totala;
    }

    public void setTotala(TextView totala) {
        this.totala = totala;
    }


    /**
     * A single String that is "" by default. It is separate from list_tag, which holds Model_tags,
     * and from list_tags, which holds Model_items.
     */
    String Tags = "";

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public List<Model_tags> getList_tag() {
        return list_tag;
    }

    public void setList_tag(List<Model_tags> list_tag) {
        this.list_tag = list_tag;
    }

    /**
     * Initialized to an empty ArrayList, so getList_tag returns a non-null list until setList_tag
     * is given null. The setter stores the reference it receives, so later changes to that list
     * show here too.
     */
    List<Model_tags> list_tag = new ArrayList<>();

    public List<Model_stores> getList_stores() {
        return list_stores;
    }

    public void setList_stores(List<Model_stores> list_stores) {
        this.list_stores = list_stores;
    }

    /**
     * Has no initializer, so getList_stores returns null until setList_stores runs.
     */
    List<Model_stores> list_stores;

    /**
     * One of two Context fields. connection() reads and fills c, not this one, so setContext has
     * no effect on the connectivity check.
     */
    Context context;
    /**
     * Declared public, so any class can replace this view reference directly, as well as through
     * setTxt.
     */
    public TextView txt;

    LinearLayout words_lin;

    RecyclerView recyclerView_search;

    RecyclerView recyclerView;

    /**
     * Defaults to "" and is exposed through getShop_id_range and setShop_id_range near the top of
     * the class.
     */
    String shop_id_range = "";

    /**
     * Separate from adapter_address even though both are Address_Adapter. setAdapter does not
     * change what getAdapter_address returns.
     */
    Address_Adapter adapter;

    public List<Model_items> getList_brands() {
        return list_brands;
    }

    public void setList_brands(List<Model_items> list_brands) {
        this.list_brands = list_brands;
    }

    /**
     * list_brands and list_tags both hold Model_items and stay null until their setters run.
     */
    List<Model_items> list_brands;
    List<Model_items> list_tags;

    public List<Model_items> getList_tags() {
        return list_tags;
    }

    public void setList_tags(List<Model_items> list_tags) {
        this.list_tags = list_tags;
    }

    RecyclerView recyclerView_items;

    public List<Model_addtions> getAdd_price() {
        return add_price;
    }

    public void setAdd_price(List<Model_addtions> add_price) {
        this.add_price = add_price;
    }

    public List<Model_addtions> getAdd_free() {
        return add_free;
    }

    public void setAdd_free(List<Model_addtions> add_free) {
        this.add_free = add_free;
    }

    /**
     * These two lists have no initializer, so their getters return null until set. The
     * addtions_price, addtions_name and addtions_id lists below start empty instead.
     */
    List<Model_addtions> add_price;
    List<Model_addtions> add_free;
    /**
     * Four RecyclerView references declared together. Each has its own accessor pair, and each is
     * null until that setter runs.
     */
    RecyclerView recycle_Area, recycle_city, recyclerView_address, recyclerView_fav;


    Address_Adapter adapter_address;

    public RecyclerView getRecyclerView_address() {
        return recyclerView_address;
    }

    public void setRecyclerView_address(RecyclerView recyclerView_address) {
        this.recyclerView_address = recyclerView_address;
    }

    public Address_Adapter getAdapter_address() {
        return adapter_address;
    }

    public void setAdapter_address(Address_Adapter adapter_address) {
        this.adapter_address = adapter_address;
    }

    public List<Model_address> getList_address() {
        return list_address;
    }

    public void setList_address(List<Model_address> list_address) {
        this.list_address = list_address;
    }

    /**
     * Null until setList_address runs. A caller must check before iterating it or calling size on
     * it.
     */
    List<Model_address> list_address;

    TextView no_items;

    /**
     * Holds text with no default, so getStore_area returns null until set.
     */
    String store_area;

    public String getStore_area() {
        return store_area;
    }

    public void setStore_area(String store_area) {
        this.store_area = store_area;
    }

    /**
     * Two RecyclerView references, read through getReccompany and getRecf2at.
     */
    RecyclerView reccompany, recf2at;

    EditText other;

    TextView price;

    public TextView getPrice() {
        return price;
    }

    public void setPrice(TextView price) {
        this.price = price;
    }

    public TextView getTotal_amount() {
        return Total_amount;
    }

    public void setTotal_amount(TextView total_amount) {
        Total_amount = total_amount;
    }

    /**
     * The getter and setter for Total_amount use the capitalised field name declared here.
     * delivary_sc_cost is a separate view with its own accessor pair.
     */
    TextView Total_amount, delivary_sc_cost;

    /**
     * Defaults to "", so getToken never returns null unless setToken is given null.
     */
    String token = "";

    public String getAddtion_name() {
        return addtion_name;
    }

    public void setAddtion_name(String addtion_name) {
        this.addtion_name = addtion_name;
    }

    public String getAddtion_id() {
        return addtion_id;
    }

    public void setAddtion_id(String addtion_id) {
        this.addtion_id = addtion_id;
    }

    /**
     * Single values that both start as "". The list versions, addtions_name and addtions_id, are
     * independent of these and are not updated when these change.
     */
    String addtion_name = "";
    String addtion_id = "";

    public TextView getDelivary_sc_cost() {
        return delivary_sc_cost;
    }

    public void setDelivary_sc_cost(TextView delivary_sc_cost) {
        this.delivary_sc_cost = delivary_sc_cost;
    }

    /**
     * Text coordinates that default to "". They are kept apart from Latitude and Longitude and
     * from the Double shop_lat and shop_lng.
     */
    String sel_lat = "";
    String sel_lng = "";
    /**
     * payment_method_name starts as "" but city_id has no initializer, so getCity_id returns null
     * while getCity_name returns "".
     */
    String payment_method_name = "", city_id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;

    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Six amounts kept as text, all null until set. Converting one with Double.parseDouble before
     * its setter runs throws a NullPointerException instead of giving 0.
     */
    String total, service_charges, sales_tax, price_delivery, price_after_discount, total_price;


    public String getPrice_before_discount() {
        return price_before_discount;
    }

    public void setPrice_before_discount(String price_before_discount) {
        this.price_before_discount = price_before_discount;
    }

    /**
     * discount alone starts as "0". code_id and price_before_discount start null, so only
     * getDiscount can be parsed as a number before anything is set.
     */
    String code_id, discount = "0", price_before_discount;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCode_id() {
        return code_id;
    }

    public void setCode_id(String code_id) {
        this.code_id = code_id;
    }


    public String getPrice_after_discount() {
        return price_after_discount;
    }

    public void setPrice_after_discount(String price_after_discount) {
        this.price_after_discount = price_after_discount;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    /**
     * show_id is null by default, and cart_items_num and num_address are ints that start at 0.
     * later and scad_price are view references, null until set.
     */
    String show_id;
    int cart_items_num;
    int num_address;
    RadioButton later;
    TextView scad_price;

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public int getCart_items_num() {
        return cart_items_num;
    }

    public void setCart_items_num(int cart_items_num) {
        this.cart_items_num = cart_items_num;
    }

    public RadioButton getLater() {
        return later;
    }

    public int getNum_address() {
        return num_address;
    }

    public void setNum_address(int num_address) {
        this.num_address = num_address;
    }

    public void setLater(RadioButton later) {
        this.later = later;
    }

    public TextView getScad_price() {
        return scad_price;
    }

    public void setScad_price(TextView scad_price) {
        this.scad_price = scad_price;
    }

    public String getService_charges() {
        return service_charges;
    }

    public void setService_charges(String service_charges) {
        this.service_charges = service_charges;
    }

    public String getSales_tax() {
        return sales_tax;
    }

    public void setSales_tax(String sales_tax) {
        this.sales_tax = sales_tax;
    }

    public String getPrice_delivery() {
        return price_delivery;
    }

    public void setPrice_delivery(String price_delivery) {
        this.price_delivery = price_delivery;
    }

    public String getTime_delivery() {
        return time_delivery;
    }

    public void setTime_delivery(String time_delivery) {
        this.time_delivery = time_delivery;
    }

    /**
     * Defaults to "". It is independent of the addtions_price list below.
     */
    String addtion_price = "";

    public String getAddtion_price() {
        return addtion_price;
    }

    public void setAddtion_price(String addtion_price) {
        this.addtion_price = addtion_price;
    }

    public List<String> getAddtions_price() {
        return addtions_price;
    }

    public void setAddtions_price(List<String> addtions_price) {
        this.addtions_price = addtions_price;
    }

    public String getPayment_cash() {
        return payment_cash;
    }

    public void setPayment_cash(String payment_cash) {
        this.payment_cash = payment_cash;
    }

    public String getPayment_card() {
        return payment_card;
    }

    public void setPayment_card(String payment_card) {
        this.payment_card = payment_card;
    }

    /**
     * Both start null, unlike the payment_method strings above, which start as "".
     */
    String payment_cash, payment_card;

    /**
     * Three lists that start empty. Nothing in this class keeps them the same length, so an entry
     * at the same index in each relates to the others only if callers add to all three in the same
     * order. The setters replace a whole list rather than merge into it.
     */
    List<String> addtions_price = new ArrayList<>();
    List<String> addtions_name = new ArrayList<>();
    List<String> addtions_id = new ArrayList<>();

    public List<String> getAddtions_name() {
        return addtions_name;
    }

    public void setAddtions_name(List<String> addtions_name) {
        this.addtions_name = addtions_name;
    }

    public List<String> getAddtions_id() {
        return addtions_id;
    }

    public void setAddtions_id(List<String> addtions_id) {
        this.addtions_id = addtions_id;
    }

    /**
     * The loading indicator view. It is null until setProgress runs.
     */
    AVLoadingIndicatorView progress;

    public String getSel_lat() {
        return sel_lat;
    }

    public void setSel_lat(String sel_lat) {
        this.sel_lat = sel_lat;
    }

    public String getSel_lng() {
        return sel_lng;
    }

    public void setSel_lng(String sel_lng) {
        this.sel_lng = sel_lng;
    }

    public TextView getNo_items() {
        return no_items;
    }

    public void setNo_items(TextView no_items) {
        this.no_items = no_items;
    }

    /**
     * The Context that connection() uses. If it is still null when connection() runs, the method
     * stores the application context here, so getC returns non-null after that call.
     */
    Context c;

    public Context getC() {
        return c;
    }

    public void setC(Context c) {
        this.c = c;
    }

    /**
     * A primitive boolean, false until setAnotherArea(true) runs.
     */
    boolean anotherArea;

    public boolean isAnotherArea() {
        return anotherArea;
    }

    public void setAnotherArea(boolean anotherArea) {
        this.anotherArea = anotherArea;
    }

    String selected_district;

    public String getSelected_district() {
        return selected_district;
    }

    public void setSelected_district(String selected_district) {
        this.selected_district = selected_district;
    }

    /**
     * A boxed Boolean that starts null. A condition such as if (getAddressvisable()) throws a
     * NullPointerException on unboxing until the setter runs.
     */
    Boolean addressvisable;

    public Boolean getAddressvisable() {
        return addressvisable;
    }

    public void setAddressvisable(Boolean addressvisable) {
        this.addressvisable = addressvisable;
    }

    /**
     * Null until setStoreName runs. Its setter appears further down, after the special accessors.
     */
    String StoreName;

    public String getStoreName() {
        return StoreName;
    }

    String special;

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    /**
     * Two separate strings, both null by default. Note the capitalised field name AddressName
     * behind getAddressName.
     */
    String addressLable, AddressName;

    public String getAddressLable() {
        return addressLable;
    }

    public void setAddressLable(String addressLable) {
        this.addressLable = addressLable;
    }

    public RecyclerView getReccompany() {
        return reccompany;
    }

    public void setReccompany(RecyclerView reccompany) {
        this.reccompany = reccompany;
    }

    public RecyclerView getRecf2at() {
        return recf2at;
    }

    public void setRecf2at(RecyclerView recf2at) {
        this.recf2at = recf2at;
    }

    public AVLoadingIndicatorView getProgress() {
        return progress;
    }

    public void setProgress(AVLoadingIndicatorView progress) {
        this.progress = progress;
    }


    /**
     * The favourites list and its adapter, both null until set. Replacing one leaves the other
     * unchanged.
     */
    List<Model_items> list_fav;
    fav_Adapter adapter_fav;

    public List<Model_items> getList_fav() {
        return list_fav;
    }

    public void setList_fav(List<Model_items> list_fav) {
        this.list_fav = list_fav;
    }

    public RecyclerView getRecyclerView_fav() {
        return recyclerView_fav;
    }

    public void setRecyclerView_fav(RecyclerView recyclerView_fav) {
        this.recyclerView_fav = recyclerView_fav;
    }

    public fav_Adapter getAdapter_fav() {
        return adapter_fav;
    }

    public void setAdapter_fav(fav_Adapter adapter_fav) {
        this.adapter_fav = adapter_fav;
    }

    public String getAddressName() {
        return AddressName;
    }

    public void setAddressName(String addressName) {
        AddressName = addressName;
    }

    public TextView getTxt() {
        return txt;
    }

    public void setTxt(TextView txt) {
        this.txt = txt;
    }

    public LinearLayout getWords_lin() {
        return words_lin;
    }

    public void setWords_lin(LinearLayout words_lin) {
        this.words_lin = words_lin;
    }

    public RecyclerView getRecyclerView_search() {
        return recyclerView_search;
    }

    public void setRecyclerView_search(RecyclerView recyclerView_search) {
        this.recyclerView_search = recyclerView_search;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public Address_Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Address_Adapter adapter) {
        this.adapter = adapter;
    }

    public EditText getOther() {
        return other;
    }

    public void setOther(EditText other) {
        this.other = other;
    }

    public RecyclerView getRecyclerView_items() {
        return recyclerView_items;
    }

    public void setRecyclerView_items(RecyclerView recyclerView_items) {
        this.recyclerView_items = recyclerView_items;
    }

    /**
     * Returns -1 until setLast_selected_Brand runs, because of the initializer further down.
     */
    public int getLast_selected_Brand() {
        return last_selected_Brand;
    }

    public void setLast_selected_Brand(int last_selected_Brand) {
        this.last_selected_Brand = last_selected_Brand;
    }

    public int getLast_selected_Tag() {
        return last_selected_Tag;
    }

    public void setLast_selected_Tag(int last_selected_Tag) {
        this.last_selected_Tag = last_selected_Tag;
    }

    // Value of select item


    int last_selected_Brand = -1;
    /**
     * Both start at -1, which lies outside any list index since positions count from 0. That value
     * stays in place until a setter stores a real position.
     */
    int last_selected_Tag = -1;

    /**
     * A boxed Boolean that starts as true, not null, so getLogout can be unboxed safely before
     * anything is set.
     */
    Boolean logout = true;

    public Boolean getLogout() {
        return logout;
    }

    public void setLogout(Boolean logout) {
        this.logout = logout;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    /**
     * prop_price starts as "" and cancel_reason starts as null.
     */
    String prop_price = "", cancel_reason;

    public String getProp_price() {
        return prop_price;
    }

    public void setProp_price(String prop_price) {
        this.prop_price = prop_price;
    }

    /**
     * Null until setUserid runs.
     */
    String userid;

    /**
     * Starts as an empty ArrayList, while listCity further down starts null. Callers iterating
     * either one need a different guard.
     */
    List<Model_area> listArea = new ArrayList<>();

    public String getDelivary_date() {
        return delivary_date;
    }

    public void setDelivary_date(String delivary_date) {
        this.delivary_date = delivary_date;
    }

    String delivary_date;

    public String getDelivary_cost() {
        return delivary_cost;
    }

    public void setDelivary_cost(String delivary_cost) {
        this.delivary_cost = delivary_cost;
    }

    String delivary_cost;
    /**
     * city_name and area_name start as "", while area_id starts null.
     */
    String city_name = "", area_name = "", area_id;
    String prop_title;

    public String getProp_title() {
        return prop_title;
    }

    public void setProp_title(String prop_title) {
        this.prop_title = prop_title;
    }

    public List<Model_storecats> getListfilter() {
        return listfilter;
    }

    public void setListfilter(List<Model_storecats> listfilter) {
        this.listfilter = listfilter;
    }

    /**
     * Null until setListfilter runs. listcompany, below, holds the same Model_storecats type and
     * is set separately.
     */
    List<Model_storecats> listfilter;

    public List<Model_storecats> getListcompany() {
        return listcompany;
    }

    public void setListcompany(List<Model_storecats> listcompany) {
        this.listcompany = listcompany;
    }

    List<Model_storecats> listcompany;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public RecyclerView getRecycle_city() {
        return recycle_city;
    }

    public void setRecycle_city(RecyclerView recycle_city) {
        this.recycle_city = recycle_city;
    }

    public RecyclerView getRecycle_Area() {
        return recycle_Area;
    }

    public void setRecycle_Area(RecyclerView recycle_Area) {
        this.recycle_Area = recycle_Area;
    }

    public RecyclerView getRecyclerView_dlivery() {
        return recyclerView_dlivery;
    }

    public void setRecyclerView_dlivery(RecyclerView recyclerView_dlivery) {
        this.recyclerView_dlivery = recyclerView_dlivery;
    }

    public List<Model_city> getListCity() {
        return listCity;
    }

    public void setListCity(List<Model_city> listCity) {
        this.listCity = listCity;
    }

    public List<Model_area> getListArea() {
        return listArea;
    }

    public void setListArea(List<Model_area> listArea) {
        this.listArea = listArea;
    }

    List<Model_city> listCity, Cities;
    /**
     * Null until setCart runs. The cart lives only in this reference, so replacing it drops the
     * previous list from this holder.
     */
    List<Model_items> cart;

    RecyclerView recyclerView_dlivery;

    public List<Model_items> getCart() {
        return cart;
    }

    public void setCart(List<Model_items> cart) {
        this.cart = cart;
    }

    public List<Model_items> getItems() {
        return items;
    }

    public void setItems(List<Model_items> items) {
        this.items = items;
    }

    /**
     * items and Listitmes are two separate Model_items lists with their own accessors. Setting one
     * does not touch the other.
     */
    List<Model_items> items, Listitmes;

    public List<Model_items> getListitmes() {
        return Listitmes;
    }

    public void setListitmes(List<Model_items> listitmes) {
        Listitmes = listitmes;
    }

    /**
     * Both strings start null and are exposed through separate getters and setters.
     */
    String Selected_delevier_time, Selected_Address_id;

    public String getSelected_delevier_time() {
        return Selected_delevier_time;
    }

    public void setSelected_delevier_time(String selected_delevier_time) {
        Selected_delevier_time = selected_delevier_time;
    }

    RecyclerView filter;

    public RecyclerView getFilter() {
        return filter;
    }

    public void setFilter(RecyclerView filter) {
        this.filter = filter;
    }

    String items_number;

    /**
     * Five lists, this one and the four below, that start empty. Nothing here keeps their lengths
     * or indexes in step, and each setter replaces its list whole.
     */
    ArrayList<String> AreaId = new ArrayList<String>();


    ArrayList<String> CityID = new ArrayList<String>();
    ArrayList<String> Areaname = new ArrayList<String>();
    ArrayList<String> Cityname = new ArrayList<String>();
    ArrayList<String> Cityurl = new ArrayList<String>();

    public ArrayList<String> getCityurl() {
        return Cityurl;
    }

    public void setCityurl(ArrayList<String> cityurl) {
        Cityurl = cityurl;
    }

    public ArrayList<String> getAreaname() {
        return Areaname;
    }

    public void setAreaname(ArrayList<String> areaname) {
        Areaname = areaname;
    }

    public ArrayList<String> getCityname() {
        return Cityname;
    }

    public void setCityname(ArrayList<String> cityname) {
        Cityname = cityname;
    }

    public ArrayList<String> getAreaId() {
        return AreaId;
    }

    public void setAreaId(ArrayList<String> areaId) {
        AreaId = areaId;
    }

    public ArrayList<String> getCityID() {
        return CityID;
    }

    public void setCityID(ArrayList<String> cityID) {
        CityID = cityID;
    }

    public String getSelected_Address_id() {
        return Selected_Address_id;
    }

    public void setSelected_Address_id(String selected_Address_id) {
        Selected_Address_id = selected_Address_id;
    }


    /**
     * Defaults to "", unlike store_id and cat_id below, which start null.
     */
    String Prop_id = "";

    public void setProp_id(String prop_id) {
        Prop_id = prop_id;
    }

    public String getProp_id() {
        return Prop_id;
    }

    String store_id;

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    RecyclerView recyclerView_stores;

    public RecyclerView getRecyclerView_stores() {
        return recyclerView_stores;
    }

    public void setRecyclerView_stores(RecyclerView recyclerView_stores) {
        this.recyclerView_stores = recyclerView_stores;
    }

    String cat_id;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }


    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;

    }


    /**
     * The default base address. setBase_url replaces it for every later getBase_url call, and a
     * null passed in would be returned as null.
     */
    String Base_url = "https://shop-api.example";

    public void setBase_url(String base_url) {
        Base_url = base_url;
    }

    public String getBase_url() {
        return Base_url;
    }


    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }


    /**
     * Returns true when either the Wi-Fi or the mobile network reports connected, and false
     * otherwise or on any exception. Only those two network types are checked, so a device
     * connected only through some other type gets false.
     */
    public Boolean connection() {
        Boolean connected = false;
        try {
            // Falls back to the application context and stores it in c, so later calls and getC
            // reuse it.
            if (c == null) {
                c = getApplicationContext();
            }
            // getSystemService can return null. In that case the next line throws, and the catch
            // below turns that into false.
            ConnectivityManager cm = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Each NetworkInfo is a snapshot taken at the moment of the call, so the result can be
            // stale by the time a request is sent.
            NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo data = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // either network type may be absent on the device
            if ((mWifi != null && mWifi.isConnected()) || (data != null && data.isConnected())){
                // For example, a device with no Wi-Fi hardware gets null for mWifi. If its mobile
                // data is connected, the second test passes and connected becomes true.
                connected = true;
            } else {
                connected = false;
            }

        } catch (Exception e) {
            // Any exception is printed and reported as not connected, so callers never see it
            // thrown.
            e.printStackTrace();
            connected = false;
        }
        // Every path assigns true or false, so this boxed Boolean is never null and can be unboxed
        // safely.
        return connected;
    }
}
