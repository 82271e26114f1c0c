/*
 * Stand-in for Google Play services' availability check (not Google's code). This host has
 * no Play services to install or update, so there is nothing to show.
 */
package com.google.android.gms.common;

import android.app.Activity;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /**
     * The body is empty here, whereas Google's makeGooglePlayServicesAvailable returns a Task and
     * can prompt the user to install or update Play services.
     */
    public void makeGooglePlayServicesAvailable(Activity activity) {
    }
}
