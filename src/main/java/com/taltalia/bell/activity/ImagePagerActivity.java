/*
 * Shows a list of MediaItem in a ViewPager, with one ImageDetailFragment per page and a
 * "position/total" label. The list and the start index come from the launching intent. A
 * page-change listener keeps the label in step with swipes. Back closes the screen.
 */
package com.taltalia.bell.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.detail.ImageDetailFragment;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.entity.MediaItem;
import com.taltalia.bell.utils.HackyViewPager;
import com.qvis.iaccess.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the saved pictures and videos ("image_urls"), starting at "image_index", with
 * "n/total" at the top.
 */
public class ImagePagerActivity extends BaseActivity {

    private List<MediaItem> items;
    private TextView indicator;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initViews(Bundle savedInstanceState) {
        // When the extra is missing, an empty list is used instead. The adapter and the label then
        // read a size of 0 rather than a null list.
        items = (List<MediaItem>) getIntent().getSerializableExtra("image_urls");
        if (items == null) {
            items = new ArrayList<>();
        }
        indicator = (TextView) findViewById(R.id.tv_indicator);
        HackyViewPager pager = (HackyViewPager) findViewById(R.id.view_pager);
        pager.setGestureDetector(new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()));
        // With this behaviour only the page on screen has its fragment resumed, and pages beside
        // it stay started. The state adapter lets pages far from the current one release their
        // fragments.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(items.get(position));
            }

            @Override
            public int getCount() {
                return items.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        // The jump is made without animation. The label is set directly afterwards because
        // selecting the page that is already current (index 0) does not call onPageSelected.
        pager.setCurrentItem(index, false);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Positions count from 0, so position 2 of 5 items shows "3/5".
        indicator.setText((position + 1) + "/" + items.size());
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
    }
}
