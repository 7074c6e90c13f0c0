package com.menu.android.app.Model;

/**
 * One working day of a shop with its opening and closing times, all as strings.
 */
public class Model_Work_days {

    String day;
    String from;
    String to;

    public Model_Work_days(String day, String from, String to) {
        this.day = day;
        this.from = from;
        this.to = to;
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
}
