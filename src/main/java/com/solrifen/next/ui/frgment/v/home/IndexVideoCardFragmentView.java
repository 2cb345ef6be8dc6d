/*
 * Binds one video feed entry to a card in frag_index_video_card, with the same flow as the text
 * card. initWidget looks up the views and gives the card full-size params with screen-scaled top
 * and bottom margins. setContent, which needs initWidget to have run first, fills the publisher
 * row, title, summary and counters from a FeedBean.FeedsEntity. It also loads a cover image from
 * the entry's summary image URL.
 */
package com.solrifen.next.ui.frgment.v.home;

import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.utils.DateUtils;
import com.gu.baselibrary.utils.FrescoUtils;
import com.gu.baselibrary.view.AutoAdaptTextView;
import com.solrifen.next.R;
import com.solrifen.next.bean.FeedBean;
import com.zhy.autolayout.utils.AutoUtils;

public class IndexVideoCardFragmentView extends AppDelegate{

    private SimpleDraweeView mediaIV;
    private TextView mediaTV;
    private TextView styleTV;
    private TextView titleTV;
    private SimpleDraweeView summIV;
    private AutoAdaptTextView summTV;
    private TextView viewTV;
    private TextView likeTV;
    private TextView commentTV;
    private CardView card_view;
    private RelativeLayout video_img_rl;

    @Override
    public int getRootLayoutId() {
        return R.layout.frag_index_video_card;
    }

    @Override
    public void initWidget() {
        mediaIV= get(R.id.media_iv);
        mediaTV= get(R.id.media_tv);
        styleTV= get(R.id.style_tv);
        titleTV= get(R.id.title_tv);
        summIV= get(R.id.summ_iv);
        summTV= get(R.id.summ_tv);
        viewTV= get(R.id.view_tv);
        likeTV= get(R.id.like_tv);
        commentTV= get(R.id.comment_tv);
        card_view=get(R.id.card_view);
        video_img_rl=get(R.id.video_img_rl);

        LinearLayout.LayoutParams cardLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The margins 32 and 92 are design units that AutoUtils.getPercentHeightSize converts to
        // pixels relative to screen height.
        cardLp.setMargins(0,AutoUtils.getPercentHeightSize(32),0,AutoUtils.getPercentHeightSize(92));
        card_view.setLayoutParams(cardLp);
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    public void setContent(FeedBean.FeedsEntity feedsEntity){

        // The avatar URL string is parsed into a Uri and drawn cropped to a circle.
        FrescoUtils.loadCircleImg(getActivity().getResources(),mediaIV, Uri.parse(feedsEntity.getMedia_img_url()));
        mediaTV.setText(feedsEntity.getMedia_name());
        // styleTV carries the creation time after ISO8601Formater has reformatted it.
        styleTV.setText(DateUtils.ISO8601Formater(feedsEntity.getCtime()));

        titleTV.setText(feedsEntity.getTitle());

        // The cover uses loadNormalImg rather than the circle loader, so the picture keeps its
        // ordinary shape.
        FrescoUtils.loadNormalImg(summIV, Uri.parse(feedsEntity.getSumm_img_url()));
        summTV.setText(feedsEntity.getSumm());

        // Each count is joined with "" to make a String, so setText shows the number itself
        // instead of treating it as a resource id.
        viewTV.setText(feedsEntity.getViews()+"");
        likeTV.setText(feedsEntity.getLikes()+"");
        commentTV.setText(feedsEntity.getPosters()+"");
    }
}
