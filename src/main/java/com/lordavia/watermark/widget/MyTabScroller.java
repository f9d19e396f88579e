/*
 * A horizontal scroll view that tells a listener after every scroll change whether its last
 * child's right edge is within the visible area. This lets the UI show or hide a "more tabs" hint.
 */
package com.lordavia.watermark.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Scroller layout to wrap the tabs.
 *
 */

public class MyTabScroller extends HorizontalScrollView {
    private OnScrollEndListener listener;

    public interface OnScrollEndListener {
        void onScrollEnd(boolean end);
    }

    public MyTabScroller(Context context) {
        super(context);
    }

    public MyTabScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Example: last child right 800, width 400, scrollX 400 gives 800 − 800 = 0, which counts
        // as the end; at scrollX 300 the offset is 100 and it does not.
        int offset = getChildAt(getChildCount() - 1).getRight() - (getWidth() + getScrollX());
        if (listener != null) listener.onScrollEnd(offset <= 0);
        super.onScrollChanged(l, t, oldl, oldt);

    }

    public void setOnScrollEndListener(OnScrollEndListener listener) {
        this.listener = listener;
    }
}
