/*
 * Holds one saved delivery address as ten strings: its id, title, name, building, floor, flat,
 * extra info, extra note, and the ids of its city and district. Every value is set once by the
 * constructor and only read back through getters, so the object never changes after it is built.
 */
package com.menu.android.app.Model;

public class Model_address {

    String address_id;
    String address_title;
    String address_name;
    String build_name;
    String floor;
    String flat;
    String addition_info;
    String addition_note;
    String city_id;
    String district_id;
    /**
     * All ten parameters are Strings taken by position, so two swapped arguments still compile and
     * silently store values in the wrong fields; keep callers in this exact order.
     */
    public Model_address(String address_id, String address_title, String address_name, String build_name,
                         String floor, String flat, String addition_info, String addition_note, String city_id, String district_id) {
        this.address_id = address_id;
        this.address_title = address_title;
        this.address_name = address_name;
        this.build_name = build_name;
        this.floor = floor;
        this.flat = flat;
        this.addition_info = addition_info;
        this.addition_note = addition_note;
        this.city_id = city_id;
        this.district_id = district_id;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getAddress_title() {
        return address_title;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getBuild_name() {
        return build_name;
    }

    public String getFloor() {
        return floor;
    }

    public String getFlat() {
        return flat;
    }

    public String getAddition_info() {
        return addition_info;
    }

    public String getAddition_note() {
        return addition_note;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getDistrict_id() {
        return district_id;
    }
}
