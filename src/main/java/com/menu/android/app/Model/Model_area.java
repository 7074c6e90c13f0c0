/*
 * Holds one area with the id of the city it belongs to, its own id and its name.
 */
package com.menu.android.app.Model;

public class Model_area {

    String cityID;
    String id;
    String Name;

    public String getId() {
        return id;
    }

    /**
     * Argument order is cityID, id, name.
     */
    public Model_area(String cityID, String id, String name) {
        this.cityID = cityID;
        this.id = id;
        Name = name;
    }

    public String getCityID() {
        return cityID;
    }

    public String getName() {
        return Name;
    }
}
