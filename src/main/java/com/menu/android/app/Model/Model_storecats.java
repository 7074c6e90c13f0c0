/*
 * Holds one store category as an id and a name.
 */
package com.menu.android.app.Model;

public class Model_storecats {

    String ID;
    String Name;

    public String getID() {
        return ID;
    }

    public Model_storecats(String ID, String name) {
        this.ID = ID;
        Name = name;
    }

    public String getName() {
        return Name;
    }
}
