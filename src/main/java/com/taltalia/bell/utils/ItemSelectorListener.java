/*
 * A callback interface that receives the number of selected items and the selection itself, typed
 * as Object.
 */
package com.taltalia.bell.utils;

/**
 * Told how many items are selected in an edit-mode list, and which.
 */
public interface ItemSelectorListener {
    void onSelectionChanged(int count, Object selectedPaths);
}
