/*
 * Declares the layout id and the three setup hooks BaseActivity.onCreate calls.
 */
package com.taltalia.bell.app;

import android.os.Bundle;

public interface ActivityInitializer {

    int getLayoutId();

    void initViews(Bundle savedInstanceState);

    void initData();

    void initListeners();
}
