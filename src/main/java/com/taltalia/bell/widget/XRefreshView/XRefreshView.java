/*
 * A refresh can start from SwipeRefreshLayout's own pull callback, from the touch override or from
 * startRefresh. All three funnel into beginRefresh, whose refreshing and loadingMore guard lets
 * only one operation run and drops the second call of a pair. Load-more starts when an attached
 * list's scroll comes to rest on its last row, and only after setPullLoadEnable(true). The caller
 * ends each operation with stopRefresh or stopLoadMore; until then every further request is
 * dropped.
 */
package com.taltalia.bell.widget.XRefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull down to refresh (androidx SwipeRefreshLayout) and load more when its list is scrolled to
 * the end. refreshing and loadingMore say which of the two is running.
 */
public class XRefreshView extends SwipeRefreshLayout {

    /** Both callbacks do nothing unless overridden. */
    public static class RefreshListener {
        public void onRefresh() {
        }

        public void onLoadMore() {
        }
    }

    public boolean refreshing;
    public boolean loadingMore;
    private boolean pullLoadEnable;
    private RefreshListener listener;

    public XRefreshView(Context context) {
        super(context);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXRefreshViewListener(RefreshListener listener) {
        this.listener = listener;
        // Only AbsListView children that exist at this call get the scroll listener, so they must
        // be added first. The listener replaces any scroll listener the list already had.
        setOnRefreshListener(this::beginRefresh);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView) {
                ((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // a scroll that comes to rest on the last row, not a layout, asks for more
                        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                            loadMore();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int first, int visible, int total) {
                    }
                });
            }
        }
    }

    /**
     * A pull let go past the threshold refreshes at once, not only when the indicator's animation
     * ends: where views are not drawn, that end never comes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        // isRefreshing is already true here when the released pull went past the threshold.
        // beginRefresh's guard drops the listener call that may follow.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && isRefreshing()) {
            beginRefresh();
        }
        return handled;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        // Disabling the layout turns off the pull gesture; startRefresh still works.
        setEnabled(enable);
    }

    /** Shows the indicator and refreshes, as a pull would. */
    public void startRefresh() {
        // setRefreshing(true) from code doesn't fire the OnRefreshListener, so beginRefresh is
        // called directly.
        setRefreshing(true);
        beginRefresh();
    }

    private void beginRefresh() {
        if (refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void loadMore() {
        if (!pullLoadEnable || refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setRefreshing(false);
    }

    public void stopLoadMore() {
        // Only the flag is cleared; load-more has no indicator to hide.
        loadingMore = false;
    }
}
