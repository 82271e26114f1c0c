/*
 * Before the pager's own handling, each incoming touch event is passed to a GestureDetector
 * supplied from outside. Exceptions thrown while deciding whether to intercept are turned into a
 * "do not intercept" answer. setGestureDetector must be called before the first touch arrives.
 */
package com.taltalia.bell.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 类描述：捕获拦截触摸事件时的异常避免崩溃，并把触摸事件交给手势检测器
 */
public class HackyViewPager extends ViewPager {

    private GestureDetector gestureDetector;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored, so the pager still sees and handles every event.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.error("hacky viewpager error1");
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.error("hacky viewpager error2");
            return false;
        }
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

}
