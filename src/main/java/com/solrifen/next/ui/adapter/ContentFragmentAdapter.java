/*
 * FragmentStatePagerAdapter over a caller-owned fragment list. Its getItemPosition answer is one
 * value set by the caller, not a lookup per fragment.
 */
package com.solrifen.next.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 首页卡片 adapter。保留调用方的 fragment 列表；setItemPosition(-2) 后 notifyDataSetChanged 重建所有页，
 * (-1) 则保留已有页。刷新时列表里换成新的 fragment，所以用 FragmentStatePagerAdapter。
 */
public class ContentFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    /**
     * Starts at POSITION_UNCHANGED (-1). Because one value answers for every page, after
     * setItemPosition(POSITION_NONE) each later notifyDataSetChanged also rebuilds all pages until
     * the value is set back.
     */
    private int itemPosition = POSITION_UNCHANGED;

    public ContentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
