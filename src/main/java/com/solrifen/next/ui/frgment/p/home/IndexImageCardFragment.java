/*
 * Shows one image-style feed card built from the entity passed in its arguments. Taps on its
 * title, summary image, source row and unlike row become ClickEvent posts, which the home feed
 * resolves against its current page. After a bottom click, the home feed calls setUnlikeIcon,
 * which shows a small tip beside the unlike icon. Tapping that tip posts UnLikeEvent so the home
 * feed drops the current card.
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
import com.solrifen.next.ui.frgment.v.home.IndexImageCardFragmentView;

import de.greenrobot.event.EventBus;

/**
 * 图片
 * <p/>
 */
public class IndexImageCardFragment extends BaseFragmentPresenter<IndexImageCardFragmentView> {

    /**
     * Anchors the unlike tip and is tinted while the tip shows. It is set in initViewsAndEvents,
     * so setUnlikeIcon needs the view to exist first.
     */
    private ImageView unlike_iv;
    @Override
    protected Class getDelegateClass() {
        return IndexImageCardFragmentView.class;
    }

    @Override
    protected boolean isBindEventBus() {
        // Not registered on the bus, because the card only posts events and the home feed calls
        // setUnlikeIcon on it directly.
        return false;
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
        // Reads the entity that getOneContentFragment stored under the same key. Without it, the
        // card stays empty and sets no click listeners.
        FeedBean.FeedsEntity feedsEntity = getArguments().getParcelable("feedDate");
        if (feedsEntity != null) {
            viewDelegate.setContent(feedsEntity);
            viewDelegate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.title_tv: //title
                        case R.id.summ_iv://文章摘要
                            // The event carries only a type, so the home feed applies it to
                            // whichever page it has selected.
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
            }, R.id.title_tv, R.id.summ_iv, R.id.title_ll,R.id.unlike_ll);
        }
    }


    /**
     * Use this factory rather than the constructor, so the entity reaches initViewsAndEvents
     * through the argument Bundle, which Android keeps across fragment recreation.
     */
    public static IndexImageCardFragment getOneContentFragment(FeedBean.FeedsEntity feedsEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("feedDate", feedsEntity);

        IndexImageCardFragment fragment = new IndexImageCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setUnlikeIcon(boolean isSetUnClick){
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.tip_unlike_text, null);
        // The tip slides in along X from 400 px to 0 while fading in over 150 ms, reverses the
        // same way on dismiss, and closes on a tap outside.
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
                            // A dismiss, whether by an outside tap or by confirming, tints the
                            // icon back to grey_dd. onShow below tints it index_bg while the tip
                            // is visible.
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

        // Confirming posts UnLikeEvent and then dismisses the tip, and the home feed removes the
        // card at its current position.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                EventBus.getDefault().post(new UnLikeEvent());
                dialog.dismiss();
            }
        });
    }

}
