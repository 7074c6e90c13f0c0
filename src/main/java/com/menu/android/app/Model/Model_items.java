/*
 * Holds a product or cart line in several shapes, one per constructor, with every value kept as a
 * string. Each of the six constructors fills a different subset of fields and leaves the rest
 * null, so a getter is only meaningful for objects built by a constructor that sets its field.
 * After construction only count, the line total product_price_after, and the tag and brand pair
 * can change. The catalog shape carries its size options as a list of Model_prices.
 */
package com.menu.android.app.Model;

import java.util.List;

public class Model_items {

    String count;
    String discount;

    String shop_offer_id;
    String shop_name;
    String shop_id;
    String product_id;
    String product_name;
    String price_id;
    String product_size;
    String product_price;
    String product_price_after;
    String path;
    String cat_name;

    /**
     * addtions_id, addtions_name and addtions_price are set only by the thirteen-argument cart
     * constructor; addtion is a separate field that the two count-first constructors fill.
     */
    String addtions_id;
    String addtions_name;
    String addtions_price;
    String addtion;
    String product_desc;
    /**
     * Set only by the thirteen-argument constructor, from its last argument.
     */
    String add_pri;

    /**
     * Set only by the five-argument constructor whose last parameter is a List; null for every
     * other shape.
     */
    List<Model_prices> list_price;


    /**
     * The second argument goes to addtion, not to addtions_name, and cat_name is filled only here.
     */
    public Model_items(String count, String addtions, String product_size, String product_price, String product_name, String product_price_after, String cat_name) {
        this.count = count;
        this.addtion = addtions;
        this.product_size = product_size;
        this.product_price = product_price;
        this.product_name = product_name;
        this.product_price_after = product_price_after;
        this.cat_name = cat_name;
    }

    public String getAdd_pri() {
        return add_pri;
    }

    public String getShop_offer_id() {
        return shop_offer_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPrice_id() {
        return price_id;
    }

    public String getProduct_size() {
        return product_size;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getDiscount() {
        return discount;
    }

    public String getProduct_price_after() {
        return product_price_after;
    }

    public String getPath() {
        return path;
    }

    public String getAddtions_price() {
        return addtions_price;
    }

    public String getAddtions_id() {
        return addtions_id;
    }

    public String getAddtions_name() {
        return addtions_name;
    }

    /**
     * Offer shape: fills the shop, product, price and discount fields but leaves count, the add-on
     * fields and shop_name null.
     */
    public Model_items(String shop_offer_id, String shop_id, String product_id, String product_name, String price_id, String product_size, String product_price, String discount, String product_price_after, String path) {
        this.shop_offer_id = shop_offer_id;
        this.shop_id = shop_id;
        this.product_id = product_id;
        this.product_name = product_name;
        this.price_id = price_id;
        this.product_size = product_size;
        this.product_price = product_price;
        this.discount = discount;
        this.product_price_after = product_price_after;
        this.path = path;
    }

    /**
     * count and, with it, the line total product_price_after change after construction.
     */
    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Neither setter recomputes the other, so a caller changing count must also set this value to
     * match.
     */
    public void setProduct_price_after(String product_price_after) {
        this.product_price_after = product_price_after;
    }

    /**
     * Cart-line shape with add-ons; discount and shop_offer_id stay null.
     */
    public Model_items(String shop_id, String product_id, String product_name, String price_id, String product_size, String product_price, String product_price_after, String path, String count, String addtions_name, String addtions_id, String addtions_price, String add_pri) {
        this.count = count;
        this.shop_id = shop_id;
        this.product_id = product_id;
        this.product_name = product_name;
        this.price_id = price_id;
        this.product_size = product_size;

        this.add_pri = add_pri;
        this.product_price = product_price;
        this.addtions_id = addtions_id;
        this.addtions_name = addtions_name;
        this.addtions_price = addtions_price;
        this.product_price_after = product_price_after;
        this.path = path;

    }


    /**
     * Catalog shape; it keeps the given list reference itself, so later changes to that list show
     * through getList_price.
     */
    public Model_items(String product_id, String product_name, String product_desc, String path, List<Model_prices> list_price) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.path = path;
        this.product_desc = product_desc;
        this.list_price = list_price;
    }

    public String getShop_name() {
        return shop_name;
    }

    /**
     * A second offer shape: unlike the ten-argument one, it has no price_id, size or base price,
     * takes discount before path, and fills shop_name.
     */
    public Model_items(String shop_offer_id, String shop_id, String product_id, String product_name, String discount, String path,String product_price_after,String shop_name) {
        this.shop_offer_id = shop_offer_id;
        this.shop_id = shop_id;
        this.product_id = product_id;
        this.product_name = product_name;
        this.discount = discount;
        this.path = path;
        this.product_price_after = product_price_after;
        this.shop_name = shop_name;

    }

    public String getAddtion() {
        return addtion;
    }

    /**
     * Same arity as the catalog constructor, but a String last argument selects this one and a
     * List selects the catalog one; cat_name and product_price_after stay null here.
     */
    public Model_items(String count, String addtion, String product_size, String product_price, String product_name) {
        this.count = count;
        this.addtion = addtion;
        this.product_size = product_size;
        this.product_price = product_price;
        this.product_name = product_name;
    }

    /** The tag and brand of a category's product, which its filter sheet offers. */
    String tag, brand;

    /**
     * Both values are set together and stay null until this is called.
     */
    public void setTag_brand(String tag, String brand) {
        this.tag = tag;
        this.brand = brand;
    }

    public String getTag() {
        return tag;
    }

    public String getBrand() {
        return brand;
    }

    public List<Model_prices> getList_price() {
        return list_price;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getCount() {
        return count;
    }
}
