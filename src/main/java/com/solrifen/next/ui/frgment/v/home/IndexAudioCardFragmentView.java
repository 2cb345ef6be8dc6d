/*
 * Lays out one audio card in the home feed. initWidget looks up the card's views and gives the
 * card view top and bottom margins of 32 and 92, scaled through AutoUtils. setContent fills the
 * views from a FeedBean.FeedsEntity: it loads a circular media avatar and the summary image
 * through Fresco, sets the media name, formatted creation time, title and summary, and shows the
 * view, like and poster counts. setContent needs initWidget to have run so the view fields are
 * set.
 */
package com.solrifen.next.ui.frgment.v.home;

import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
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

public class IndexAudioCardFragmentView extends AppDelegate {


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
    private RelativeLayout audio_img_rl;

    @Override
    public int getRootLayoutId() {
        return R.layout.frag_index_audio_card;
    }

    @Override
    public void initWidget() {
        mediaIV = get(R.id.media_iv);
        mediaTV = get(R.id.media_tv);
        styleTV = get(R.id.style_tv);
        titleTV = get(R.id.title_tv);
        summIV = get(R.id.summ_iv);
        summTV = get(R.id.summ_tv);
        viewTV = get(R.id.view_tv);
        likeTV = get(R.id.like_tv);
        commentTV = get(R.id.comment_tv);
        card_view = get(R.id.card_view);
        audio_img_rl = get(R.id.audio_img_rl);

        // Both dimensions are MATCH_PARENT. The margins are 0 on the sides and 32 on top and 92 on
        // the bottom, converted by getPercentHeightSize so the gaps scale with screen height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, AutoUtils.getPercentHeightSize(32),  0,AutoUtils.getPercentHeightSize(92 ));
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
        FrescoUtils.loadCircleImg(getActivity().getResources(), mediaIV, Uri.parse(feedsEntity.getMedia_img_url()));
        mediaTV.setText(feedsEntity.getMedia_name());
        // The style line shows the creation time as formatted by DateUtils.ISO8601Formater, not a
        // style value.
        styleTV.setText(DateUtils.ISO8601Formater(feedsEntity.getCtime()));
        titleTV.setText(feedsEntity.getTitle());


        // Both image URL getters feed Uri.parse, which throws on a null string.
        FrescoUtils.loadNormalImg(summIV, Uri.parse(feedsEntity.getSumm_img_url()));
        summTV.setText(feedsEntity.getSumm());
        // Joining each count with "" makes a String; a bare int passed to setText would be taken
        // as a string resource id. The comment counter shows getPosters().
        viewTV.setText(""+feedsEntity.getViews());
        likeTV.setText(""+feedsEntity.getLikes());
        commentTV.setText(""+feedsEntity.getPosters());
    }
}
