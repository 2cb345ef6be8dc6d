/*
 * Shows one mixed-style feed card built from the entity passed in its arguments. The mixture card
 * is also what the home feed uses for unrecognised view styles. Taps on the title, summary text,
 * summary image, source row and unlike row become ClickEvent posts that the home feed resolves
 * against its current page. setUnlikeIcon shows a tip beside the unlike icon, and tapping that tip
 * posts UnLikeEvent so the home feed drops the current card.
 */
package com.solrifen.next.ui.frgment.p.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gu.baselibrary.baseui.presenter.BaseFragmentPresenter;
import com.gu.baselibrary.view.EasyDialog;
import com.solrifen.next.R;
import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.event.ClickEvent;
import com.solrifen.next.event.UnLikeEvent;
import com.solrifen.next.ui.frgment.v.home.IndexMixtureCardFragmentView;

import de.greenrobot.event.EventBus;

/**
 * 混合
 * <p>
 */
public class IndexMixtureCardFragment extends BaseFragmentPresenter<IndexMixtureCardFragmentView> {

    /**
     * Anchors the unlike tip and is the icon recoloured while the tip shows. It is assigned in
     * initViewsAndEvents, which must run before setUnlikeIcon.
     */
    private ImageView unlike_iv;

    @Override
    protected boolean isBindEventBus() {
        // Not registered, because this card only posts events and receives setUnlikeIcon as a
        // direct call from the home feed.
        return false;
    }

    @Override
    protected Class getDelegateClass() {
        return IndexMixtureCardFragmentView.class;
    }

    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected void onUserVisible() {

    }


    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        unlike_iv = viewDelegate.get(R.id.unlike_iv);
        // Reads the entity stored by getOneContentFragment under the same key. When it is absent,
        // no content is bound and no taps are listened for.
        FeedBean.FeedsEntity feedsEntity = getArguments().getParcelable("feedDate");
        if (feedsEntity != null) {
            viewDelegate.setContent(feedsEntity);
            viewDelegate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.title_tv: //title
                        // Both the summary text and the summary image open the detail page, like
                        // the title.
                        case R.id.summ_tv://文章摘要
                        case R.id.summ_iv://文章摘要
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.CLICK_CONTENT));
                            break;
                        case R.id.title_ll: //public number
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.CLICK_TITLE));
                            break;
                        case R.id.unlike_ll:
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.CLICK_BOTTOM));
                            break;
                    }
                }
            }, R.id.title_tv, R.id.summ_iv, R.id.summ_tv, R.id.title_ll,R.id.unlike_ll);
        }

    }


    /**
     * Builds the card through its argument Bundle, so the entity survives fragment recreation and
     * is read back in initViewsAndEvents.
     */
    public static IndexMixtureCardFragment getOneContentFragment(FeedBean.FeedsEntity feedsEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("feedDate", feedsEntity);

        IndexMixtureCardFragment mixtureCardFragment = new IndexMixtureCardFragment();
        mixtureCardFragment.setArguments(bundle);
        return mixtureCardFragment;
    }

    public void setUnlikeIcon(boolean isSetUnClick){
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.tip_unlike_text, null);
        // The tip fades and slides in along X from 400 px to 0 over 150 ms, reverses on dismiss,
        // and closes on a tap outside, with a transparent outside area.
        final EasyDialog dialog = new EasyDialog(getActivity())
                //parent view,tip
                .setLayout(contentView)
                .setBackgroundColor(getActivity().getResources().getColor(R.color.index_bg))
                .setLocationByAttachedView(unlike_iv)
                .setGravity(EasyDialog.GRAVITY_LEFT)
                .setAnimationAlphaShow(150, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(150, 1.0f, 0.0f)
                .setAnimationTranslationShow(EasyDialog.DIRECTION_X, 150, 400.0f, 0.0f)
                .setAnimationTranslationDismiss(EasyDialog.DIRECTION_X, 150, 0.0f, 400.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOutsideColor(getActivity().getResources().getColor(R.color.transparent))
                .setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        //取消
                        if (unlike_iv != null) {
                            // Dismissal restores the grey_dd tint, undoing the index_bg tint that
                            // onShow applied while the tip was open.
                            unlike_iv.setColorFilter(unlike_iv.getResources().getColor(R.color.grey_dd));
                        }
                    }
                })
                .setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                    @Override
                    public void onShow() {
                        if (unlike_iv != null) {
                            unlike_iv.setColorFilter(getActivity().getResources().getColor(R.color.index_bg));
                        }
                    }
                })
                .show();

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip is dismissed before UnLikeEvent is posted, so the icon tint resets first
                // and then the home feed removes the card.
                dialog.dismiss();
                EventBus.getDefault().post(new UnLikeEvent());
            }
        });
    }
}
