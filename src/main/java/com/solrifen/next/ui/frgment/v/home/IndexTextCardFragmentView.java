/*
 * Binds one text-only feed entry to a card layout. initWidget finds the child views in
 * frag_index_text_card and sizes the card, and setContent then fills those views from a
 * FeedBean.FeedsEntity. setContent must run after initWidget, because the view fields are null
 * until it does. The publisher avatar is loaded as a circle through FrescoUtils, the creation time
 * goes through DateUtils.ISO8601Formater, and the three counters are shown as plain numbers.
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
import com.gu.baselibrary.view.AutoAdaptTextView;
import com.solrifen.next.R;
import com.solrifen.next.bean.FeedBean;
import com.zhy.autolayout.utils.AutoUtils;

public class IndexTextCardFragmentView extends AppDelegate {

    private SimpleDraweeView mediaIV;
    private TextView mediaTV;
    private TextView styleTV;
    private TextView titleTV;
    private AutoAdaptTextView summTV;
    private TextView viewTV;
    private TextView likeTV;
    private TextView commentTV;
    private CardView card_view;
    @Override
    public int getRootLayoutId() {
        return R.layout.frag_index_text_card;
    }

    @Override
    public void initWidget() {
        mediaIV= get(R.id.media_iv);
        mediaTV= get(R.id.media_tv);
        styleTV= get(R.id.style_tv);
        titleTV= get(R.id.title_tv);
        summTV= get(R.id.summ_tv);
        viewTV= get(R.id.view_tv);
        likeTV= get(R.id.like_tv);
        commentTV= get(R.id.comment_tv);
        card_view=get(R.id.card_view);
        // MATCH_PARENT in both directions lets the card fill its parent, leaving only the vertical
        // margins set below.
        LinearLayout.LayoutParams cardLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The design values 32 and 92 are scaled by AutoUtils.getPercentHeightSize, so the top and
        // bottom gaps keep the same share of the screen height on every device.
        cardLp.setMargins(0, AutoUtils.getPercentHeightSize(32),0, AutoUtils.getPercentHeightSize(92));
        card_view.setLayoutParams(cardLp);
    }

    @Override
    public int getOptionsMenuId() {
        // Returning 0 and a null toolbar gives this card no options menu and no toolbar.
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    public void setContent(FeedBean.FeedsEntity feedsEntity){
        FrescoUtils.loadCircleImg(getActivity().getResources(),mediaIV, Uri.parse(feedsEntity.getMedia_img_url()));
        mediaTV.setText(feedsEntity.getMedia_name());
        // styleTV is filled with the formatted creation time of the entry.
        styleTV.setText(DateUtils.ISO8601Formater(feedsEntity.getCtime()));

        titleTV.setText(feedsEntity.getTitle());
        summTV.setText(feedsEntity.getSumm());

        // Appending "" turns the count into a String, so 1200 shows as "1200"; an int passed
        // straight to setText would be read as a string resource id.
        viewTV.setText(feedsEntity.getViews()+"");
        likeTV.setText(feedsEntity.getLikes()+"");
        // The third counter shows getPosters, not a separate comment count.
        commentTV.setText(feedsEntity.getPosters()+"");
    }
}
