/*
 * A callback whose onToggled does nothing unless a subclass overrides it.
 */
package com.taltalia.bell.entity;

public class ToggleCallback {
    public void onToggled(boolean b) {
    }
}
