/*
 * An image view that paints its number, with "C" in front for CCTV, centered over its icon. The
 * setters store the value and request a redraw.
 */
package com.taltalia.bell.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The channel button: its icon with the channel's number drawn over it, "C" before it for a
 * CCTV channel.
 */
public class MyChannelImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int num = 1;
    private boolean cctv;

    /**
     * The two-argument constructor is the one that layout inflation calls.
     */
    public MyChannelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 12 sp to pixels, so the text follows the user's font scale; a scaledDensity of
        // 3 gives 36 px.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    public void setCctv(boolean cctv) {
        this.cctv = cctv;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon is drawn first, so the number lands on top of it.
        super.onDraw(canvas);
        // The baseline offset centers the glyphs vertically: with ascent -30 and descent 8 the
        // baseline sits 11 px below the middle; cctv true and num 3 draw "C3".
        canvas.drawText((cctv ? "C" : "") + num, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
