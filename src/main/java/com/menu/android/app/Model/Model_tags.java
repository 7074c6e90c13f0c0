/*
 * Holds one tag's id, display name and image path, all strings set by the constructor and exposed
 * only through getters.
 */
package com.menu.android.app.Model;

public class Model_tags {
    String tag_id;
    String tag_name;
    String img_path;

    public Model_tags(String tag_id, String tag_name, String img_path) {
        this.tag_id = tag_id;
        this.tag_name = tag_name;
        this.img_path = img_path;
    }

    public String getImg_path() {
        return img_path;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

}
