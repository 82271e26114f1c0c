/*
 * Registers itself as the ImageView's touch listener and feeds every event to a
 * ScaleGestureDetector, whose onScale calls zoom. zoom switches the view to the MATRIX scale type,
 * seeded with a matrix that fits the picture centred like FIT_CENTER, and then scales that matrix
 * about the pinch focus while scale tracks the total zoom. At a total of 1 the view goes back to
 * scaleType. One-finger moves pan by translating the same matrix, but only while scale is above 1.
 */
package com.taltalia.bell.widget.photoview;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch to zoom an ImageView's picture, between its fitted size and four times that, and drag to
 * pan it while zoomed.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private static final float MAX_SCALE = 4f;

    private final ImageView imageView;
    private final ScaleGestureDetector detector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private float scale = 1f;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        detector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // Any call drops the zoom back to 1, so the next pinch starts from the plain picture.
        scale = 1f;
        imageView.setScaleType(scaleType);
    }

    /** Zoom off: the picture goes back to its scale type and touches are left alone. */
    public void disableZoom() {
        imageView.setOnTouchListener(null);
        setScaleType(scaleType);
    }

    /**
     * Takes every gesture from its first finger on. While two fingers pinch or the picture is
     * zoomed, the pager may not take it, and one finger pans the zoomed picture; an unzoomed
     * swipe is left to the pager, which turns the page.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // This is asked on every event, so the parent may intercept again as soon as the zoom is
        // back to 1 with one finger down.
        v.getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        boolean oneFinger = event.getPointerCount() == 1;
        if (oneFinger && dragging && scale > 1f && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Matrix m = new Matrix(imageView.getImageMatrix());
            m.postTranslate(event.getX() - lastX, event.getY() - lastY);
            imageView.setImageMatrix(m);
        }
        // dragging is true only after a one-finger event other than ACTION_UP. The first move
        // after a second finger lifts therefore just records lastX and lastY, and the picture
        // doesn't jump by the distance between the fingers.
        dragging = oneFinger && event.getActionMasked() != MotionEvent.ACTION_UP;
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    void zoom(float factor, float focusX, float focusY) {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return;
        }
        // At scale 3.5, a factor of 1.5 asks for 5.25 and gets 4, so the matrix is scaled by 4 /
        // 3.5, about 1.14.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        if (target == 1f) {
            setScaleType(scaleType);
            return;
        }
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            // The fitted matrix goes in first because target / scale assumes the current matrix is
            // the fitted one times scale.
            imageView.setImageMatrix(fitted(d));
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        Matrix m = new Matrix(imageView.getImageMatrix());
        m.postScale(target / scale, target / scale, focusX, focusY);
        imageView.setImageMatrix(m);
        scale = target;
    }

    private Matrix fitted(Drawable d) {
        float vw = imageView.getWidth(), vh = imageView.getHeight();
        // The max with 1 keeps a drawable without an intrinsic size, which reports -1, from
        // dividing by 0 or by a negative size. For a 1000 by 500 view and a 200 by 200 picture, s
        // is 2.5 and the 500 by 500 result is shifted 250 to the right.
        float dw = Math.max(1, d.getIntrinsicWidth()), dh = Math.max(1, d.getIntrinsicHeight());
        float s = Math.min(vw / dw, vh / dh);
        Matrix m = new Matrix();
        m.postScale(s, s);
        m.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
        return m;
    }
}
