/*
 * An eagerly created singleton that reports whether external storage is mounted and gives the path
 * of its root.
 */
package com.taltalia.bell.utils;

import android.os.Environment;

/**
 * SD卡帮助类
 */
public class SdCardHelper {

    private static SdCardHelper instance = new SdCardHelper();

    private SdCardHelper() {

    }

    public static SdCardHelper getInstance() {
        return instance;
    }

    /**
     * Returns null when storage is not mounted, so callers that build paths from it must check
     * first.
     */
    public String getSdCardPath() {
        boolean exist = isSdCardMounted();
        String sdPath = null;
        if (exist) {
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdPath;
    }

    /**
     * 判断sd卡是否已经挂载
     */
    public boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
