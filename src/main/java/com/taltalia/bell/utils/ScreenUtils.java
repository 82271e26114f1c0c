package com.taltalia.bell.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight1 = 0;
        Rect frame = new Rect();
        ((Activity)context).getWindow().getDecorView()
            .getWindowVisibleDisplayFrame(frame);
        statusBarHeight1 = frame.top;

        int statusBarHeight2 = 0;
        // 内容区域相对窗口的顶部位置
        int contentTop = ((Activity)context).getWindow()
            .findViewById(Window.ID_ANDROID_CONTENT).getTop();
        statusBarHeight2 = contentTop - statusBarHeight1;
        return statusBarHeight1;
    }

}
