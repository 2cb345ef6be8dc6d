/*
 * Displays discover items as a horizontally paged RecyclerViewPager. initWidget inflates
 * frag_discover, sets a horizontal LinearLayoutManager and builds a DiscoverAdapter over
 * discoverBeanList. setDatas refreshes the items by rewriting that same list and notifying the
 * adapter.
 */
package com.solrifen.next.ui.frgment.v.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;

import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.view.recyclerviewpager.RecyclerViewPager;
import com.solrifen.next.R;
import com.solrifen.next.bean.DiscoverBean;
import com.solrifen.next.ui.adapter.DiscoverAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragmentView extends AppDelegate {

    private RecyclerViewPager mRecyclerView;
    /**
     * setDatas clears and refills this list in place rather than replacing it, then notifies the
     * adapter built from it.
     */
    private List<DiscoverBean> discoverBeanList = new ArrayList<>();
    private DiscoverAdapter mAdapter = null;
    @Override
    public int getRootLayoutId() {
        return R.layout.frag_discover;
    }

    @Override
    public void initWidget() {

        mRecyclerView = get(R.id.viewpager);

        LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layout);
        mAdapter = new DiscoverAdapter(getActivity(), discoverBeanList);
        mRecyclerView.setAdapter(mAdapter);
        // Declares that item changes will not resize the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }


    /**
     * Requires initWidget to have run first so that mAdapter exists. A null argument leaves the
     * current items, while an empty list clears them.
     */
    public void setDatas(List<DiscoverBean> datas){
        if (datas != null) {
            discoverBeanList.clear();
            discoverBeanList.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }
    }
}
