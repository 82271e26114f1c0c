/*
 * Forwards a tapped notification to LoadingActivity and then closes itself.
 */
package com.taltalia.bell.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltalia.bell.activity.LoadingActivity;

/**
 * The target of a tapped alarm notification while the app runs: it hands the notification's
 * extras to LoadingActivity, whose alarm routing opens the call screen or the preview.
 */
public class CacheActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent route = new Intent(this, LoadingActivity.class);
        // Copies every extra of the incoming intent. finish() means this activity leaves no screen
        // of its own behind.
        route.putExtras(getIntent());
        startActivity(route);
        finish();
    }
}
