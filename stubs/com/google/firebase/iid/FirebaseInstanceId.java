/*
 * Stand-in for Firebase's legacy instance id (not Google's code): the token that
 * com.google.firebase.messaging.FirebaseMessaging gave.
 */
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        // Returns null until FirebaseMessaging's auto-init has made a token, whereas Google's
        // getToken also starts generating a token when none exists yet.
        return FirebaseMessaging.getInstance().getToken();
    }
}
