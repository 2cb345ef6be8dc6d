/*
 * Forwards each scroll change of the pager to at most one listener; a later setScrollViewListener
 * call replaces the earlier listener, and with none set, scrolling goes on unreported.
 */
package com.gu.baselibrary.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that reports its scroll position: x is the horizontal scroll, one pager width
 * per page.
 */
public class ObservableViewpager extends ViewPager {

    /**
     * Null until setScrollViewListener is called; passing null turns the reports off again.
     */
    private ScrollViewListener scrollViewListener;

    public ObservableViewpager(Context context) {
        super(context);
    }

    public ObservableViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            // Runs after the super call, so ViewPager has handled the scroll before the listener
            // hears of it.
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableViewpager viewpager, int x, int y, int oldx, int oldy);
    }
}
