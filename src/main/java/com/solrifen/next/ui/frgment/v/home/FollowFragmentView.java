/*
 * Shows the followed-media list in an XListView backed by MediaAdapter over the medias list.
 * initWidget hides the list footer and sizes the title background strip from a scaled height.
 * setMedias either replaces or appends items, notifies the adapter, and shows the footer only when
 * at least one item is present.
 */
package com.solrifen.next.ui.frgment.v.home;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.utils.ScreenUtils;
import com.gu.baselibrary.view.xlistview.XListView;
import com.solrifen.next.R;
import com.solrifen.next.bean.MediaBean;
import com.solrifen.next.ui.adapter.MediaAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowFragmentView extends AppDelegate {
    private XListView media_list_view;
    private View title_bg_bottom_view;
    private List<MediaBean.MediasEntity> medias = new ArrayList<>();
    private MediaAdapter mediaAdapter = null;
    @Override
    public int getRootLayoutId() {
        return R.layout.frag_follow;
    }

    @Override
    public void initWidget() {
        media_list_view = get(R.id.media_list_view);
        title_bg_bottom_view = get(R.id.title_bg_bottom_view);
        mediaAdapter = new MediaAdapter(getActivity(), R.layout.item_media_list, medias);
        media_list_view.setAdapter(mediaAdapter);
        // The footer stays hidden until setMedias has delivered items.
        media_list_view.setFooterViewVisible(View.INVISIBLE);

        // Height is 195 plus the pixel size of 4dp multiplied by AutoUtils.getPercentHeight1px(),
        // truncated to int and then scaled by getPercentHeightSize. For example, with 12 px for
        // 4dp and a factor of 0.5, the inner value is 195 + 6 = 201.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AutoUtils.getPercentHeightSize((int) (195.0f + ScreenUtils.dp2px(getActivity(), 4.0f) * AutoUtils.getPercentHeight1px())));
        title_bg_bottom_view.setLayoutParams(layoutParams);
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
     * When isClear is true the list is replaced, and when false new items are appended. mediaBean
     * and its getMedias() must be non-null, since ArrayList.addAll throws on a null collection.
     */
    public void setMedias(boolean isClear, MediaBean mediaBean){
        if ( isClear == true){
            medias.clear();
        }


        medias.addAll(mediaBean.getMedias());
        mediaAdapter.notifyDataSetChanged();
        // After an append or replace, the footer is shown only if the list holds at least one
        // item.
        if(medias != null && medias.size() > 0){
            media_list_view.setFooterViewVisible(View.VISIBLE);
        }else {
            media_list_view.setFooterViewVisible(View.INVISIBLE);
        }
    }
}
