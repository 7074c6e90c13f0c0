/*
 * Holds one category's id, name, link and photo, all strings set only by the constructor.
 */
package com.menu.android.app.Model;

public class Model_categories {


    String ID;
    String Name;
    String link;
    String photo;

    public Model_categories(String ID, String name, String link, String photo) {
        this.ID = ID;
        Name = name;
        this.link = link;
        this.photo = photo;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getLink() {
        return link;
    }

    public String getPhoto() {
        return photo;
    }
}
