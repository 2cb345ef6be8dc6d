package com.gu.baselibrary.view.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A Scroller that gives a ViewPager's page changes a fixed duration. It is put in place of the
 * pager's own scroller with {@link #initViewPagerScroll(ViewPager)}.
 */
public class ViewPagerScroller extends Scroller {

    private int mScrollDuration = 600;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    /**
     * Duration in ms of every following page change.
     */
    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * Replaces the pager's private scroller (field mScroller of the support ViewPager) by this one.
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
