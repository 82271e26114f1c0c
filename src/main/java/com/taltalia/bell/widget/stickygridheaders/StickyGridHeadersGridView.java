/*
 * A plain GridView with the code and XML constructors. The date heads come from FileGridAdapter's
 * cells, not from the view itself.
 */
package com.taltalia.bell.widget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The files grid. Its FileGridAdapter heads each day's first cells with the date.
 */
public class StickyGridHeadersGridView extends GridView {

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
