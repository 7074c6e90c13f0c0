/*
 * Holds one product property with a title, price, sale price and product id; the last three fields
 * are declared below the constructor, which Java allows.
 */
package com.menu.android.app.Model;

public class Model_product_prop {


    String title;

    public String getTitle() {
        return title;
    }

    public Model_product_prop(String title, String price, String sale_price, String product_id) {
        this.title = title;
        this.price = price;
        this.sale_price = sale_price;
        this.product_id = product_id;
    }

    String price;
    String sale_price;
    String product_id;

    public String getPrice() {
        return price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getProduct_id() {
        return product_id;
    }
}
