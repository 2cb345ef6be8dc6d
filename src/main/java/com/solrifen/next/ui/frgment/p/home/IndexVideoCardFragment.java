/*
 * Builds one video card in the home feed and turns taps on it into app-wide events. The static
 * factory stores a FeedBean.FeedsEntity in the arguments under "feedDate". initViewsAndEvents
 * reads it back, fills the IndexVideoCardFragmentView delegate, and posts ClickEvents on the
 * default EventBus. Unlike the text card, the summary image also counts as a content tap.
 * setUnlikeIcon shows a popup beside the unlike icon; tapping it posts UnLikeEvent. The fragment
 * posts events but never subscribes to the bus.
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
import com.solrifen.next.ui.frgment.v.home.IndexVideoCardFragmentView;

import de.greenrobot.event.EventBus;

public class IndexVideoCardFragment extends BaseFragmentPresenter<IndexVideoCardFragmentView> {

    /**
     * Set in initViewsAndEvents; setUnlikeIcon anchors and tints it. It is null before that call,
     * which is why the popup callbacks guard it.
     */
    private ImageView unlike_iv;



    /**
     * The "feedDate" key here must match the key read in initViewsAndEvents, and the entity must
     * be Parcelable to be stored in the Bundle.
     */
    public static IndexVideoCardFragment getOneContentFragment(FeedBean.FeedsEntity feedsEntity){
        Bundle bundle = new Bundle();
        bundle.putParcelable("feedDate", feedsEntity);
        IndexVideoCardFragment fragment = new IndexVideoCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class getDelegateClass() {
        return IndexVideoCardFragmentView.class;
    }

    @Override
    protected boolean isBindEventBus() {
        // False because this fragment has no onEvent handlers and only posts.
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
        // Requires creation through getOneContentFragment; a fragment built any other way has null
        // arguments.
        FeedBean.FeedsEntity feedsEntity = getArguments().getParcelable("feedDate");
        // If no entity was stored, the card stays empty and no taps are wired.
        if (feedsEntity != null){
            viewDelegate.setContent(feedsEntity);
            viewDelegate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Title text, summary image and summary text all fall through to
                    // CLICK_CONTENT. The title row maps to CLICK_TITLE and the unlike row to
                    // CLICK_BOTTOM. Only ids listed in the registration below arrive here.
                    switch (v.getId()){
                        case R.id.title_tv:
                        case R.id.summ_iv:
                        case R.id.summ_tv:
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
            }, R.id.title_tv, R.id.summ_iv, R.id.summ_tv, R.id.title_ll, R.id.unlike_ll);
        }
    }

    public void setUnlikeIcon(boolean isSetUnClick){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tip_unlike_text, null);
        // Left-aligned popup on the unlike icon with an index_bg background. It fades 0→1 and
        // slides X from 400 to 0 over 150 ms on show, and plays the reverse on dismiss. It closes
        // on an outside touch.
        final EasyDialog dialog = new EasyDialog(getActivity())
                .setLayout(view)
                .setBackgroundColor(getActivity().getResources().getColor(R.color.index_bg))
                .setLocationByAttachedView(unlike_iv)
                .setGravity(EasyDialog.GRAVITY_LEFT)
                .setAnimationAlphaShow(150, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(150,1.0f,0.0f)
                .setAnimationTranslationShow(EasyDialog.DIRECTION_X, 150,400,0)
                .setAnimationTranslationDismiss(EasyDialog.DIRECTION_X, 150,0, 400)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOutsideColor(getActivity().getResources().getColor(R.color.transparent))
                .setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        // Show tints the icon index_bg and dismiss resets it to grey_dd, so the
                        // icon looks highlighted only while the popup is up.
                        if(unlike_iv != null)
                        unlike_iv.setColorFilter(unlike_iv.getResources().getColor(R.color.grey_dd));
                    }
                })
                .setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                    @Override
                    public void onShow() {
                        if(unlike_iv != null)
                        unlike_iv.setColorFilter(getActivity().getResources().getColor(R.color.index_bg));
                    }
                })
                .show();

        // Set after show() on the inflated layout, so any tap inside the popup posts UnLikeEvent
        // and closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new UnLikeEvent());
                dialog.dismiss();
            }
        });
    }
}
