/*
 * Shows one feed entry as a photo-gallery card. initWidget looks up the views and sets the card's
 * margins, and setContent then fills them from a FeedBean.FeedsEntity, so setContent must follow
 * initWidget.
 */
package com.solrifen.next.ui.frgment.v.home;

import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.utils.DateUtils;
import com.gu.baselibrary.utils.FrescoUtils;
import com.solrifen.next.R;
import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.utils.BaseUtils;
import com.zhy.autolayout.utils.AutoUtils;

public class IndexImageCardFragmentView extends AppDelegate {

    // image card
    private TextView iv_nums_tv;
    private CardView card_view;
    private SimpleDraweeView mediaIV;
    private TextView mediaTV;
    private TextView styleTV;
    private TextView titleTV;
    private SimpleDraweeView summIV;
    private TextView viewTV;
    private TextView likeTV;
    private TextView commentTV;




    @Override
    public int getRootLayoutId() {
        return R.layout.frag_index_image_card;
    }

    @Override
    public void initWidget() {
        mediaIV = (SimpleDraweeView) get(R.id.media_iv);
        mediaTV = (TextView) get(R.id.media_tv);
        iv_nums_tv = (TextView) get(R.id.iv_nums_tv);
        styleTV = (TextView) get(R.id.style_tv);
        titleTV = (TextView) get(R.id.title_tv);
        summIV = (SimpleDraweeView) get(R.id.summ_iv);
        viewTV = (TextView) get(R.id.view_tv);
        likeTV = (TextView) get(R.id.like_tv);
        commentTV = (TextView) get(R.id.comment_tv);
        card_view = (CardView) get(R.id.card_view);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The card fills its parent, with 32 height units above and 92 below, scaled by AutoUtils;
        // the mixture card uses the same values.
        layoutParams.setMargins(0, AutoUtils.getPercentHeightSize(32), 0, AutoUtils.getPercentHeightSize(92));
        card_view.setLayoutParams(layoutParams);
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    public void setContent(FeedBean.FeedsEntity feedsEntity) {
        // The author image is loaded as a circle and the summary image as is.
        FrescoUtils.loadCircleImg(getActivity().getResources(), mediaIV, Uri.parse(feedsEntity.getMedia_img_url()));
        mediaTV.setText(feedsEntity.getMedia_name());
        // styleTV shows the creation time, read as ISO 8601 and formatted by DateUtils.
        styleTV.setText(DateUtils.ISO8601Formater(feedsEntity.getCtime()));
        titleTV.setText(feedsEntity.getTitle());
        FrescoUtils.loadNormalImg(summIV,Uri.parse(feedsEntity.getSumm_img_url()));
        // Appending to an empty string turns the numbers into text for setText.
        viewTV.setText(feedsEntity.getViews()+"");
        likeTV.setText(""+feedsEntity.getLikes());
        commentTV.setText(feedsEntity.getPosters()+"");
        // The image count uses 0 as the fallback for convertToInt, so the label reads 图集 followed
        // by the count and 张.
        iv_nums_tv.setText("图集 " + BaseUtils.convertToInt(feedsEntity.getSumm_img_num(),0)+"张");
    }
}
