/*
 * Pager adapter over a caller-owned SparseArray of views. The count is the array's size and page n
 * is the view stored under key n, so the keys must run from 0 to size minus one.
 */
package com.solrifen.next.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮播图 adapter。保留调用方的 SparseArray，调用方重新填充后 notifyDataSetChanged 即重建所有页。
 */
public class AdViewpagerAdapter extends PagerAdapter {

    private SparseArray<View> pageViews;

    public AdViewpagerAdapter(SparseArray<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and re-add all
        // pages, picking up whatever the caller has put into the array.
        return POSITION_NONE;
    }
}
