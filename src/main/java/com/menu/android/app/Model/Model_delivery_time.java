package com.menu.android.app.Model;

/**
 * One delivery slot: a day, its time range and its price. price is a string, so parse it before
 * adding it to a total.
 */
public class Model_delivery_time {

    String id;
    String day;
    String from;
    String to;
    String price;

    public Model_delivery_time(String id, String day, String from, String to, String price) {
        this.id = id;
        this.day = day;
        this.from = from;
        this.to = to;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getDay() {
        return day;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getPrice() {
        return price;
    }
}
