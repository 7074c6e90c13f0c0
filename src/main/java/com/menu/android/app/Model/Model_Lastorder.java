/*
 * Holds one past order for listing: its id, name, status, date, order id, photo and order code,
 * all strings set only by the constructor.
 */
package com.menu.android.app.Model;

public class Model_Lastorder {

    String id;
    String status;
    String name;
    String date;
    String order_id;
    String photo;
    String order_code;

    /**
     * Arguments run id, name, status, while the fields are declared with status before name, so
     * callers must follow this parameter order.
     */
    public Model_Lastorder(String id, String name,String status, String date, String order_id, String photo,String order_code) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.order_id = order_id;
        this.photo = photo;
        this.status = status;
        this.order_code = order_code;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns order_code.
     */
    public String getDone() {
        return order_code;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns order_id, not a price value.
     */
    public String getPrice() {
        return order_id;
    }

    public String getPhoto() {
        return photo;
    }
}
