/*
 * Holds one review's user name, rating, comment and date, all strings set once by the constructor.
 */
package com.menu.android.app.Model;

public class Model_reviews {

    String username;
    String rate;
    String comment;
    String date;

    public Model_reviews(String username, String rate, String comment, String date) {
        this.username = username;
        this.rate = rate;
        this.comment = comment;
        this.date = date;
    }

    public String getUsername() {
        return username;
    }

    public String getRate() {
        return rate;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }
}
