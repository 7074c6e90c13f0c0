/*
 * Holds one store's listing data as strings, plus its list of payment entries, all set once by the
 * constructor and read back through getters. No setters exist, but the fields are package-private,
 * so classes in the same package can still assign them. Values such as ratings, price and delivery
 * time are kept exactly as passed, with no parsing or checks, so callers must parse them if they
 * need numbers.
 */
package com.menu.android.app.Model;

import java.util.List;

public class Model_stores {
    String shop_id;
    String shop_name;
    String shop_desc;
    String profile_path;
    String rate_price;
    String time_delivery;
    String rate_average;
    String rate_count;
    String offers ;
    List<Model_payment> payment;
    String shop_status ;
    /**
     * Returns the stored list reference itself, so a caller that changes it changes this store's
     * list too.
     */
    public List<Model_payment> getPayment() {
        return payment;
    }
    /**
     * Arguments are stored in the same order as the fields, and any of them may be null since
     * nothing is checked. The payment list is kept by reference, not copied.
     */
    public Model_stores(String shop_id, String shop_name, String shop_desc, String profile_path,
                        String rate_price, String time_delivery, String rate_average,
                        String rate_count, String offers ,List<Model_payment> payment,String shop_status) {
        this.shop_id = shop_id;
        this.shop_name = shop_name;
        this.shop_desc = shop_desc;
        this.profile_path = profile_path;
        this.rate_price = rate_price;
        this.time_delivery = time_delivery;
        this.rate_average = rate_average;
        this.rate_count = rate_count;
        this.offers = offers;
        this.payment = payment;
        this.shop_status = shop_status;
    }
    public String getShop_status() {
        return shop_status;
    }
    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_desc() {
        return shop_desc;
    }

    public String getProfile_path() {
        return profile_path;
    }

    public String getRate_price() {
        return rate_price;
    }

    public String getTime_delivery() {
        return time_delivery;
    }

    public String getRate_average() {
        return rate_average;
    }

    public String getRate_count() {
        return rate_count;
    }

    public String getOffers() {
        return offers;
    }

}
