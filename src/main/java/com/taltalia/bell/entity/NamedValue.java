/*
 * Holds a name and an int value, set only by the constructor and read through two getters.
 */
package com.taltalia.bell.entity;

public class NamedValue {
    private String name = null;
    private int value = 0;
    public NamedValue(String name, int value) {
        super();
        this.name = name;
        this.value = value;
    }
    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
