/*
 * Holds one product add-on as its id, name and price, all strings set once by the constructor and
 * only read back through getters.
 */
package com.menu.android.app.Model;

public class Model_addtions {

String product_addition_id;
String product_addition_name;
String product_addition_price;

    /**
     * The price stays a string, so callers parse it before adding it to a total.
     */
    public Model_addtions(String product_addition_id, String product_addition_name, String product_addition_price) {
        this.product_addition_id = product_addition_id;
        this.product_addition_name = product_addition_name;
        this.product_addition_price = product_addition_price;
    }

    public String getProduct_addition_id() {
        return product_addition_id;
    }

    public String getProduct_addition_name() {
        return product_addition_name;
    }

    public String getProduct_addition_price() {
        return product_addition_price;
    }
}
