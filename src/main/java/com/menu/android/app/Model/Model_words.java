/*
 * Wraps a single name string, set at construction and read through getName.
 */
package com.menu.android.app.Model;

public class Model_words {
    String Name;

    public Model_words(String name) {
        Name = name;
    }

    public String getName() {
        return Name;
    }

}
