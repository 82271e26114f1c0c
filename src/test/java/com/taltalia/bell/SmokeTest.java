package com.taltalia.bell;

import static org.junit.Assert.assertNotNull;

import com.taltalia.bell.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        assertNotNull(Robolectric.buildActivity(LoadingActivity.class).setup().get());
    }
}
