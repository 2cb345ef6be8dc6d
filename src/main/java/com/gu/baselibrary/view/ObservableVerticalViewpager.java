package com.gu.baselibrary.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages move vertically: touches reach the pager with x and y swapped, so an
 * upward swipe goes to the next page, and a
 * {@link com.gu.baselibrary.view.verticalviewpager.VerticalBaseTransformer} draws the pages one
 * below the other. Scrolling is reported in vertical terms, page n being at y = n * height.
 */
public class ObservableVerticalViewpager extends ViewPager {

    private ScrollViewListener scrollViewListener;
    private PageTransformer pageTransformer;
    /**
     * Whether the user may swipe between pages.
     */
    private boolean isCanScroll = true;

    public ObservableVerticalViewpager(Context context) {
        super(context);
    }

    public ObservableVerticalViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    /**
     * Turns paging by touch on or off; setCurrentItem still works.
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    /**
     * Maps the touch to the pager's horizontal terms: y becomes x and x becomes y, each scaled to
     * the other side's length.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The children get the event as it came in.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(swapXY(ev));
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer);
        pageTransformer = transformer;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // ViewPager transforms its pages only while it scrolls, so pages added since (when the
        // adapter changed) would sit untransformed, off to the side, until the next swipe.
        if (pageTransformer != null) {
            int clientWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!((LayoutParams) child.getLayoutParams()).isDecor) {
                    pageTransformer.transformPage(child, (float) (child.getLeft() - getScrollX()) / clientWidth);
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null && getWidth() > 0) {
            // The pager scrolls horizontally by one width per page; report it as one height per
            // page.
            int y = (int) ((long) l * getHeight() / getWidth());
            int oldy = (int) ((long) oldl * getHeight() / getWidth());
            scrollViewListener.onScrollChanged(this, 0, y, 0, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableVerticalViewpager viewpager, int x, int y, int oldx, int oldy);
    }
}
