/*
 * Holds a chosen item's id, name, image, count and amount as strings that only the constructor
 * sets; a caller needing numbers must parse count and amount itself.
 */
package com.menu.android.app.Model;

public class Model_Choose {

    String id;
    String Name;
    String img;
    String count;
    String amount;

    public Model_Choose(String id, String name, String img, String count, String amount) {
        this.id = id;
        Name = name;
        this.img = img;
        this.count = count;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    public String getImg() {
        return img;
    }

    public String getCount() {
        return count;
    }

    public String getAmount() {
        return amount;
    }
}
