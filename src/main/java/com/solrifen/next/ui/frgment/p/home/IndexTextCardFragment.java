/*
 * Builds one text card in the home feed and turns taps on it into app-wide events. The static
 * factory stores a FeedBean.FeedsEntity in the fragment arguments under "feedDate".
 * initViewsAndEvents reads it back, hands it to the IndexTextCardFragmentView delegate to fill the
 * card, and posts a ClickEvent on the default EventBus for each tap. setUnlikeIcon shows a popup
 * next to the unlike icon; tapping the popup posts an UnLikeEvent. The fragment only posts events
 * and never subscribes to the bus.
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
import com.solrifen.next.ui.frgment.v.home.IndexTextCardFragmentView;

import de.greenrobot.event.EventBus;

public class IndexTextCardFragment extends BaseFragmentPresenter<IndexTextCardFragmentView> {

    /**
     * Looked up in initViewsAndEvents; setUnlikeIcon anchors its popup to this view and tints it.
     * It stays null until initViewsAndEvents runs, which is why the popup callbacks check it.
     */
    private ImageView unlike_iv;



    /**
     * The "feedDate" key must match the key read in initViewsAndEvents. The entity travels as a
     * Parcelable, so the fragment reads back a parceled form rather than the caller's object
     * reference.
     */
    public static IndexTextCardFragment getOneContentFragment(FeedBean.FeedsEntity feedsEntity){
        Bundle bundle = new Bundle();
        bundle.putParcelable("feedDate", feedsEntity);
        IndexTextCardFragment fragment = new IndexTextCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class getDelegateClass() {
        return IndexTextCardFragmentView.class;
    }

    @Override
    protected boolean isBindEventBus() {
        // No subscription is needed because this fragment declares no event handlers and only
        // posts.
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
        // Assumes the fragment was created through getOneContentFragment; otherwise getArguments()
        // returns null.
        FeedBean.FeedsEntity feedsEntity = getArguments().getParcelable("feedDate");
        // With no entity, the card is left unfilled and no click listeners are attached.
        if (feedsEntity != null){
            viewDelegate.setContent(feedsEntity);
            viewDelegate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the ids registered below reach this switch. Title and summary text
                    // share CLICK_CONTENT, the title row sends CLICK_TITLE, and the unlike row
                    // sends CLICK_BOTTOM.
                    switch (v.getId()){
                        case R.id.title_tv:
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
            }, R.id.title_tv, R.id.summ_tv, R.id.title_ll, R.id.unlike_ll);
        }
    }

    public void setUnlikeIcon(boolean isSetUnClick){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tip_unlike_text, null);
        // The popup sits to the left of the unlike icon and uses the index_bg background. It fades
        // in over 150 ms while sliding along X from offset 400 to 0, and reverses both on dismiss.
        // A touch outside the popup closes it.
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
                        // While the popup is open, the icon is tinted index_bg to match the popup
                        // background; it returns to grey_dd once the popup closes.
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

        // The listener is attached after show(), on the inflated root. A tap anywhere in the popup
        // posts UnLikeEvent and then closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new UnLikeEvent());
                dialog.dismiss();
            }
        });
    }
}
