/*
 * Serves bitmaps from an LRU cache keyed by file path. On a miss it decodes on a PlaybackPool
 * thread, caches the result and posts it to the main thread. Pictures are downsampled until each
 * side is at most 1280 pixels, and videos get a frame or a placeholder.
 */
package com.taltalia.bell.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;

/**
 * Loads pictures, and thumbnails of videos, off the main thread, with a memory cache.
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap, String path);
    }

    private static ImageLoader instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Capacity is 16 MiB, counted in bitmap bytes through sizeOf; a 1280x960 ARGB_8888 bitmap
     * takes 4,915,200 bytes, so about three fit before the least recently used one is evicted.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * The context is not used; the whole process shares one loader and therefore one cache.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * type 0 a picture, 1 a video. Returns the cached bitmap, or null while it loads; the
     * callback then hears the bitmap on the main thread. options is not used.
     */
    public Bitmap load(final int type, final String path, Object options, final ImageLoadCallback callback) {
        // On a hit the bitmap is returned directly and the callback is never called, so callers
        // must use the return value.
        Bitmap cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        PlaybackPool.getInstance().getExecutor().execute(() -> {
            Bitmap bitmap = type == 1 ? videoThumbnail(path) : decode(path);
            // A picture that fails to decode is not cached, so a later load tries again; the
            // callback still hears null.
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
            // The callback gets the path along with the bitmap, so a caller can match the result
            // to its request.
            main.post(() -> callback.onImageLoaded(bitmap, path));
        });
        return null;
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the width and height and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // A 4000x3000 picture ends with a sample of 4 and decodes at 1000x750; an unreadable file
        // reports no size above 1280, so the sample stays 1 and the second decode returns null.
        while (opts.outWidth / sample > 1280 || opts.outHeight / sample > 1280) {
            sample *= 2;
        }
        // New options, so inJustDecodeBounds is off for the real decode.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** The video's own frame, or a plain dark frame when it has none to give. */
    private static Bitmap videoThumbnail(String path) {
        Bitmap bitmap;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (RuntimeException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF263238);
        }
        return bitmap;
    }
}
