/*
 * Holds one city's id and name, plus an optional URL.
 */
package com.menu.android.app.Model;

public class Model_city {

    String cityid;
    String Name;
    String Url;

    public Model_city(String cityid, String name, String url) {
        this.cityid = cityid;
        Name = name;
        Url = url;
    }

    /**
     * Leaves Url unset, so getUrl returns null for cities built this way.
     */
    public Model_city(String cityid, String name) {
        this.cityid = cityid;
        Name = name;
    }

    public String getCityid() {
        return cityid;
    }

    public String getName() {
        return Name;
    }

    public String getUrl() {
        return Url;
    }
}
