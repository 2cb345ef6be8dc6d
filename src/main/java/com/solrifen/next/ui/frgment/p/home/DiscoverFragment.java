/*
 * Loads a list of content containers from the server and turns it into the pages of a horizontal
 * pager, with one built-in first page ahead of the containers. Each container's view style picks
 * its page type. The result goes to the view delegate, and the same list is later read to answer
 * tap events. A tap on the current page places an overlay over the tapped card and animates it.
 * When the animation ends, ClassifyActivity opens for that container. A second event type restores
 * the pager, and a school change reloads everything.
 */
package com.solrifen.next.ui.frgment.p.home;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gu.baselibrary.baseui.presenter.BaseFragmentPresenter;
import com.gu.baselibrary.utils.FrescoUtils;
import com.gu.baselibrary.utils.LogUtils;
import com.gu.baselibrary.utils.ScreenUtils;
import com.gu.baselibrary.view.recyclerviewpager.RecyclerViewPager;
import com.solrifen.next.R;
import com.solrifen.next.bean.ContainersBean;
import com.solrifen.next.bean.DiscoverBean;
import com.solrifen.next.bean.FirstDiscoverBean;
import com.solrifen.next.bean.OtherDiscoverBean;
import com.solrifen.next.event.ChangeSchoolEvent;
import com.solrifen.next.event.DiscoverClickEvent;
import com.solrifen.next.http.HttpRequest;
import com.solrifen.next.ui.activity.p.classify.ClassifyActivity;
import com.solrifen.next.ui.frgment.v.home.DiscoverFragmentView;
import com.solrifen.next.utils.BaseUtils;
import com.solrifen.next.utils.DeformationAnim;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class DiscoverFragment extends BaseFragmentPresenter<DiscoverFragmentView> {
    private TextView cover_title, cover_intro;
    private RecyclerViewPager viewPager;
    private RelativeLayout replaceView;
    private SimpleDraweeView image_bg_view;
    private TextView titleTV;
    /**
     * Once a load succeeds, index 0 holds the built-in first page and index i (i ≥ 1) holds
     * container i-1. Click events index this same list, so a tap at position 2 reads the second
     * container. The delegate is handed this instance on every load.
     */
    private List<DiscoverBean> discoverBeanList = new ArrayList<DiscoverBean>();
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected Class<DiscoverFragmentView> getDelegateClass() {
        return DiscoverFragmentView.class;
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
        // The fields looked up below are used only by the click handler and not by the load, so
        // starting the request before the lookups does not depend on them.
        getDiscoverDate();
        titleTV = viewDelegate.get(R.id.title_tv);
        viewPager = viewDelegate.get(R.id.viewpager);
        replaceView = viewDelegate.get(R.id.replace_view);
        image_bg_view = viewDelegate.get(R.id.image_bg_view);
        cover_title = viewDelegate.get(R.id.cover_title);
        cover_intro = viewDelegate.get(R.id.cover_intro);
    }

    /**
     * Called from initViewsAndEvents and again on each ChangeSchoolEvent, and it rebuilds the list
     * from scratch each time. An empty result, a null parse or a null containers list leaves both
     * the list and the view as they were. The error and cancel callbacks do nothing, so a failed
     * request also changes nothing.
     */
    public void getDiscoverDate() {
        RequestParams requestParams = new RequestParams("http://203.0.113.10/v1/containers");
        HttpRequest.getInstance().request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG + "RESULT==>", result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Gson gson = new Gson();
                        ContainersBean containersBean = gson.fromJson(result, ContainersBean.class);
                        if (containersBean != null && containersBean.getContainers() != null) {
                            // The first page gets FIRST_TYPE and an empty FirstDiscoverBean but no
                            // OtherDiscoverBean, so it is the one entry not backed by a container.
                            DiscoverBean firstPage=new DiscoverBean();
                            FirstDiscoverBean firstDiscoverBean=new FirstDiscoverBean();
                            firstPage.setType(DiscoverBean.FIRST_TYPE);
                            firstPage.setFirstDiscoverBean(firstDiscoverBean);
                            // The list is cleared before rebuilding so a reload after
                            // ChangeSchoolEvent replaces the items instead of appending. If a
                            // later item throws, the list stays cleared or partly filled, and the
                            // catch below shows that same list, so taps index what is shown.
                            discoverBeanList.clear();
                            discoverBeanList.add(firstPage);
                            for (int i=0;i<containersBean.getContainers().size();i++){
                                DiscoverBean discoverBean=new DiscoverBean();
                                // Both audio and video labels map to VIDEO_AUDIO_TYPE, and any
                                // unlisted style falls back to MIXTURE_TYPE. A null style string
                                // makes this switch throw NullPointerException, which ends in the
                                // catch below.
                                switch (containersBean.getContainers().get(i).getView().getStyle()){
                                    case "图集":
                                        discoverBean.setType(DiscoverBean.IMAGE_TYPE);
                                        break;
                                    case "混合":
                                        discoverBean.setType(DiscoverBean.MIXTURE_TYPE);
                                        break;
                                    case "纯文字":
                                        discoverBean.setType(DiscoverBean.TEXT_TYPE);
                                        break;
                                    case "音频":
                                    case "视频":
                                        discoverBean.setType(DiscoverBean.VIDEO_AUDIO_TYPE);
                                        break;
                                    default:
                                        discoverBean.setType(DiscoverBean.MIXTURE_TYPE);
                                        break;
                                }
                                // The container bean is stored as is. The click handler later
                                // reads its image URL, name and summary from it and passes it to
                                // ClassifyActivity.
                                discoverBean.setOtherDiscoverBean(containersBean.getContainers().get(i));
                                discoverBeanList.add(discoverBean);
                            }
                            viewDelegate.setDatas(discoverBeanList);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG_LOG, "e==>" + e.toString());
                        viewDelegate.setDatas(discoverBeanList);
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Type 1 opens a container with the overlay animation, and type 2 undoes the visibility
     * changes of type 1. Any other type is ignored.
     */
    public void onEventMainThread(final DiscoverClickEvent event) {
        switch (event.getType()) {
            case 1:
                // Only a tap on the page the pager is currently showing reacts, so a tap on a
                // partly visible neighbour page does nothing.
                if (viewPager.getCurrentPosition() == event.getPosition()) {
                    replaceView.setVisibility(View.VISIBLE);
                    FrescoUtils.loadNormalImg(image_bg_view, Uri.parse(discoverBeanList.get(event.getPosition()).getOtherDiscoverBean().getImg_url()));
                    cover_title.setText(BaseUtils.getMarginText(discoverBeanList.get(event.getPosition()).getOtherDiscoverBean().getName()));
                    cover_intro.setText(discoverBeanList.get(event.getPosition()).getOtherDiscoverBean().getSumm());
                    // The overlay takes the tapped card's current width and height, so the
                    // animation starts from a shape that matches the card.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(event.getView().getWidth(), event.getView().getHeight());
                    int[] point = new int[2];
                    // Screen coordinates go straight into setX, and into setY after the 20dp lift.
                    // The overlay lines up with the card only where its parent's origin matches
                    // the screen's.
                    event.getView().getLocationOnScreen(point);
                    replaceView.setX(point[0]);
                    replaceView.setY(point[1] - ScreenUtils.dp2px(getActivity(), 20.0F));
                    replaceView.setLayoutParams(layoutParams);
                    // The animation is started first, and then the title and pager are hidden,
                    // which leaves the overlay as the only visible part of this screen.
                    DeformationAnim deformationAnim = new DeformationAnim(getActivity(), replaceView);
                    deformationAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Bundle data = new Bundle();
                            // The position captured in the final event is read again here when the
                            // animation ends. The overlay stays visible afterwards until a type 2
                            // event hides it.
                            data.putParcelable("other_discover_bean", discoverBeanList.get(event.getPosition()).getOtherDiscoverBean());
                            go(ClassifyActivity.class, data);
                            // Passing 0 for both arguments removes the enter and exit window
                            // animations for the activity started just above.
                            getActivity().overridePendingTransition(0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    replaceView.startAnimation(deformationAnim);
                    titleTV.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                }
                break;
            case 2:
                replaceView.setVisibility(View.GONE);
                titleTV.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * A school change reloads the whole list, and the clear inside getDiscoverDate keeps old items
     * from piling up.
     */
    public void onEventMainThread(ChangeSchoolEvent event) {
        getDiscoverDate();
    }
}
