/*
 * Holds one shipping entry: its id, the district id and name, and the delivery cost as a string.
 */
package com.menu.android.app.Model;

public class Model_shipping {

    String id;
    String district_id;
    String districtname;
    String cost;

    public Model_shipping(String id, String district_id, String districtname, String cost) {
        this.id = id;
        this.district_id = district_id;
        this.districtname = districtname;
        this.cost = cost;
    }

    public String getId() {
        return id;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrictname() {
        return districtname;
    }

    public String getCost() {
        return cost;
    }
}
