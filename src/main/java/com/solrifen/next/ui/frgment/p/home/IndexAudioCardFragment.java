/*
 * Shows one audio feed card built from a feed entity passed in the arguments bundle. Taps on the
 * card's views are turned into ClickEvent posts on the default EventBus. Other code handles them,
 * since this fragment subscribes to nothing. setUnlikeIcon pops a small tip beside the unlike
 * icon, tints the icon while the tip is open and restores the tint on dismiss. Tapping the tip
 * posts an UnLikeEvent.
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
import com.solrifen.next.ui.frgment.v.home.IndexAudioCardFragmentView;

import de.greenrobot.event.EventBus;

public class IndexAudioCardFragment extends BaseFragmentPresenter<IndexAudioCardFragmentView> {
    private ImageView unlike_iv;
    /**
     * Stores the entity under "feedDate", the key initViewsAndEvents reads back, so the fragment
     * must be created through this factory.
     */
    public static IndexAudioCardFragment getOneContentFragment(FeedBean.FeedsEntity feedDate) {
        Bundle data = new Bundle();
        data.putParcelable("feedDate", feedDate);
        IndexAudioCardFragment fragment = new IndexAudioCardFragment();
        fragment.setArguments(data);
        return fragment;
    }
    @Override
    protected Class getDelegateClass() {
        return IndexAudioCardFragmentView.class;
    }

    @Override
    protected boolean isBindEventBus() {
        // The fragment only posts events, through EventBus.getDefault() directly, so it does not
        // need to receive any.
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
        // getArguments() is used without a null check, so this relies on the factory having set a
        // bundle. A null entity leaves the card empty with no click listeners.
        FeedBean.FeedsEntity feedsEntity = getArguments().getParcelable("feedDate");
        if (feedsEntity != null) {
            viewDelegate.setContent(feedsEntity);
            viewDelegate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title, summary text and summary image all post CLICK_CONTENT, so
                    // listeners cannot tell which of the three was tapped.
                    switch (v.getId()) {
                        case R.id.title_tv:
                        case R.id.summ_tv:
                        case R.id.summ_iv:
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.CLICK_CONTENT));
                            break;
                        case R.id.title_ll:
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.CLICK_TITLE));
                            break;
                        case R.id.unlike_ll:
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.CLICK_BOTTOM));
                            break;
                    }
                }
            }, R.id.title_tv, R.id.summ_iv,R.id.summ_tv,R.id.title_ll,R.id.unlike_ll);
        }
    }
    /**
     * The tip is anchored to unlike_iv, so this must run after initViewsAndEvents has looked it
     * up. Show and dismiss each use a 150ms alpha fade and an X translation with the start and end
     * values swapped.
     */
    public  void setUnlikeIcon(final boolean isSetUnClick) {
        View unlikeView= LayoutInflater.from(getActivity()).inflate(R.layout.tip_unlike_text,null);
        final EasyDialog dialog=new EasyDialog(getActivity()).setLayout(unlikeView)
                .setBackgroundColor(getActivity().getResources().getColor(R.color.index_bg))
                .setLocationByAttachedView(unlike_iv)
                .setGravity(EasyDialog.GRAVITY_LEFT)
                .setAnimationAlphaShow(150, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(150, 1.0f, 0.0f)
                .setAnimationTranslationShow(EasyDialog.DIRECTION_X, 150, 400, 0)
                .setAnimationTranslationDismiss(EasyDialog.DIRECTION_X, 150, 0, 400)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOutsideColor(getActivity().getResources().getColor(R.color.transparent))
                .setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        // The icon reverts to the grey tint when the tip closes, whether through a
                        // tap on the tip or a touch outside it.
                        if (unlike_iv!=null){
                            unlike_iv.setColorFilter(unlike_iv.getResources().getColor(R.color.grey_dd));
                        }
                    }
                })
                .setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                    @Override
                    public void onShow() {
                        if (unlike_iv!=null){
                            unlike_iv.setColorFilter(getActivity().getResources().getColor(R.color.index_bg));
                        }
                    }
                });
        dialog.show();
        // The listener is attached after show(), to the inflated tip layout itself. One tap both
        // posts the event and closes the tip, which triggers the grey reset above.
        unlikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new UnLikeEvent());
                dialog.dismiss();
            }
        });
    }
}
