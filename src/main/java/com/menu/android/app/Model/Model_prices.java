/*
 * Holds one size option of a product: its price id, the price before discount, the discount, the
 * price after it and the size label. All five are strings set once by the constructor, so any
 * arithmetic on the prices is left to the caller.
 */
package com.menu.android.app.Model;

public class Model_prices {

    String product_price_id;
    String product_price_before;
    String discount;
    String product_price_after;
    String product_size;

    public Model_prices(String product_price_id, String product_price_before, String discount, String product_price_after, String product_size) {
        this.product_price_id = product_price_id;
        this.product_price_before = product_price_before;
        this.discount = discount;
        this.product_price_after = product_price_after;
        this.product_size = product_size;
    }

    public String getProduct_price_id() {
        return product_price_id;
    }

    public String getProduct_price_before() {
        return product_price_before;
    }

    public String getDiscount() {
        return discount;
    }

    public String getProduct_price_after() {
        return product_price_after;
    }

    public String getProduct_size() {
        return product_size;
    }
}
