/*
 * Drives the home feed, which is a vertical pager of card fragments with a poster strip and a
 * scroll indicator view. Feeds are fetched ten at a time. Each parsed entity is appended to
 * feedsEntities, and a matching card is appended to fragments, so the two lists stay index-aligned
 * and currentPosition addresses both. Card fragments post ClickEvent and UnLikeEvent on EventBus
 * without saying which card they are, and the handlers here resolve them through currentPosition,
 * which onPageSelected keeps current. Refresh events from elsewhere re-run the fetches, and pager
 * scrolling moves the indicator in one of two modes chosen by EatBeanCanMoveEvent.
 */
package com.solrifen.next.ui.frgment.p.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.gu.baselibrary.baseui.presenter.BaseFragmentPresenter;
import com.gu.baselibrary.utils.LogUtils;
import com.gu.baselibrary.view.ObservableVerticalViewpager;
import com.solrifen.next.R;
import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.bean.PosterBean;
import com.solrifen.next.event.ChangeSchoolEvent;
import com.solrifen.next.event.ClickEvent;
import com.solrifen.next.event.EatBeanCanMoveEvent;
import com.solrifen.next.event.FirstLoadEvent;
import com.solrifen.next.event.IndexFreshEvent;
import com.solrifen.next.event.LoginOutSuccessEvent;
import com.solrifen.next.event.LoginSuccessEvent;
import com.solrifen.next.event.UnLikeEvent;
import com.solrifen.next.http.HttpRequest;
import com.solrifen.next.ui.activity.p.pbnumber.PublicNumberActivity;
import com.solrifen.next.ui.frgment.v.home.IndexFragmentView;
import com.solrifen.next.utils.GoDetailPageUtils;
import com.solrifen.next.view.EasyEatBeanView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class IndexFragment extends BaseFragmentPresenter<IndexFragmentView> {

    private EasyEatBeanView eat_bean_view;
    private ObservableVerticalViewpager viewPager;

    /**
     * Parsed feed entries in pager order. This list must keep the same length and order as
     * fragments, because both are indexed by currentPosition.
     */
    private List<FeedBean.FeedsEntity> feedsEntities = new ArrayList<>();

    /**
     * Card fragments passed to viewDelegate.initViewpager. Changes to this list are reported to
     * the delegate through setFeedDate and unlikeRefresh.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Grows by the number of feeds returned per page, e.g. 0, then 10, then 20. It is not lowered
     * when UnLikeEvent removes a card.
     */
    private int offset = 0; //拉取feeds偏移量

    /**
     * Set to feedsEntities.size() after each load or removal. It is used for the prefetch trigger
     * and passed to the indicator view on every scroll.
     */
    private int totalSize; //预加载totalSize

    private int currentPosition; //当前position

    /**
     * Set by EatBeanCanMoveEvent. When false, the scroll listener switches the indicator to its
     * bottom mode.
     */
    private boolean isEatCanMove = true;

    /**
     * Cleared by the first getFeedDate call, so only that initial load runs without the loading
     * dialog.
     */
    private boolean isFirstIn = true; //是否第一次加载


    @Override
    protected Class getDelegateClass() {
        return IndexFragmentView.class;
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
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        eat_bean_view = viewDelegate.get(R.id.eat_bean_view);
        viewPager = viewDelegate.get(R.id.view_pager);

        // refresh_iv_ll hands the refresh to the view. Tapping the indicator or temp_view scrolls
        // the pager back to the top.
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.refresh_iv_ll://刷新
                        viewDelegate.onRefresh();
                        break;
                    case R.id.eat_bean_view: //点击吃豆子
                    case R.id.temp_view:
                        viewDelegate.goBackTop();
                        break;
                }
            }
        }, R.id.refresh_iv_ll, R.id.title_rl, R.id.eat_bean_view, R.id.temp_view);

        //初始化viewpager fragment
        viewDelegate.initViewpager(getChildFragmentManager(), fragments);

        // The pager is set up with the still-empty fragments list before these requests, so their
        // callbacks only fill the list and notify the delegate.
        getPosterDate();

        // As the first call, this requests offset 0 and clears isFirstIn, so no loading dialog is
        // shown on entry.
        getFeedDate(true);//进去刷新

        viewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                viewDelegate.onPageScrolled(position);
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                viewDelegate.onPageSelected(position);
                // Prefetches the next page when the selected card is exactly five from the end.
                // For example, with 10 cards loaded, selecting position 5 requests offset 10.
                // Because this is an equality test, it fires at most once per list size and never
                // while fewer than five cards exist.
                if (position + 5 == totalSize) {
                    getFeedDate(false);
                }

                eat_bean_view.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setScrollViewListener(new ObservableVerticalViewpager.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableVerticalViewpager viewpager, int x, int y, int oldx, int oldy) {
                // Both modes get the pager, its vertical scroll y and the current card count, so
                // the indicator keeps tracking the feed as it grows.
                if (!isEatCanMove) {//底部
                    eat_bean_view.setBottomMove(viewPager, y, totalSize);
                } else { //可移动
                    eat_bean_view.setViewPagerOffset(viewPager, y, totalSize);
                }
            }
        });
    }

    /**
     * 获取海报数据
     */
    public void getPosterDate() {
        RequestParams requestParams = new RequestParams("http://203.0.113.10/v1/posters");
        // The response is parsed with Gson into PosterBean and passed to the view only when it
        // carries a posters list. Empty responses and request errors leave the current posters
        // unchanged.
        HttpRequest.getInstance().request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG + "RESULT==>", result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    PosterBean posterBean = gson.fromJson(result, PosterBean.class);
                    if (null != posterBean && null != posterBean.getPosters()) { //解析
                        viewDelegate.setPosterDate(posterBean);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 获取feed流
     */
    public void getFeedDate(final boolean refresh) {
        // Every call except the first shows the loading dialog. onFinished dismisses it whether
        // the request succeeds, fails or is cancelled.
        if (isFirstIn) {
            isFirstIn = false;
        } else {
            viewDelegate.showDialog(); //显示dialog
        }

        RequestParams requestParams = new RequestParams("http://203.0.113.10/v1/feeds");
        // Sets a page size of ten, which is also how far offset advances after a full page.
        requestParams.addQueryStringParameter("limits", "10");
        // A refresh asks for the first page; offset itself is reset only when that page arrives.
        requestParams.addQueryStringParameter("offset", (refresh ? 0 : offset) + "");
        HttpRequest.getInstance().request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG + "RESULT==>", result);
                // FirstLoadEvent is posted for any non-empty response, on every load and not just
                // the first, even when parsing yields no feeds list.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    FeedBean feedBean = gson.fromJson(result, FeedBean.class);
                    if (null != feedBean && null != feedBean.getFeeds()) { //解析
                        //刷新清楚全部数据
                        if (refresh) {
                            // Clearing happens only after a refresh parses, so a failed refresh
                            // leaves the old cards and their offset in place.
                            offset = 0;
                            feedsEntities.clear();
                            fragments.clear();
                        }
                        // Entities and fragments are appended in the same order, so index i in
                        // both lists refers to the same card.
                        feedsEntities.addAll(feedBean.getFeeds());
                        for (FeedBean.FeedsEntity feedsEntity : feedBean.getFeeds()) {
                            fragments.add(getFragment(feedsEntity));
                        }

                        //构建fragment
                        totalSize = feedsEntities.size();
                        // totalSize is recomputed before the view is told, so the prefetch check
                        // and the indicator see the new count. The refresh flag is passed on to
                        // the view.
                        viewDelegate.setFeedDate(totalSize, refresh);
                        // For example, an offset of 10 plus a page of 10 gives 20. After a
                        // refresh, offset was reset to 0, so it becomes the size of the new page.
                        offset = offset + feedBean.getFeeds().size(); //拉去偏移量
                    }

                    //第一次加载OK
                    EventBus.getDefault().post(new FirstLoadEvent());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                viewDelegate.dissmissDialog(); //dismiss dialog
            }
        });
    }


    /**
     * 获取fragment
     */
    private Fragment getFragment(FeedBean.FeedsEntity feedsEntity) {
        Fragment fragment;
        // Maps view_style to a card class and hands the entity to that card's factory. Unknown
        // styles fall through to the mixture card, and setUnlikeIcon depends on this same mapping
        // for its casts.
        switch (feedsEntity.getView_style()) {
            case "纯文字":
                fragment = IndexTextCardFragment.getOneContentFragment(feedsEntity);
                break;
            case "图集":
                fragment = IndexImageCardFragment.getOneContentFragment(feedsEntity);
                break;
            case "音频":
                fragment = IndexAudioCardFragment.getOneContentFragment(feedsEntity);
                break;
            case "视频":
                fragment = IndexVideoCardFragment.getOneContentFragment(feedsEntity);
                break;
            case "混合":
            default:
                fragment = IndexMixtureCardFragment.getOneContentFragment(feedsEntity);
        }
        return fragment;
    }


    /**
     * 点击事件
     */
    public void onEventMainThread(ClickEvent event) {
        // Cards post ClickEvent without their index, so every case acts on the entry at
        // currentPosition, which is the page last selected.
        switch (event.type) {
            case ClickEvent.CLICK_CONTENT: //点击文章或者摘要
                // Only the content case checks the index and the entry. Video entries open the
                // video detail page, and all other styles open the web detail page, each with the
                // entry's self_url.
                if (null != feedsEntities && feedsEntities.size() > currentPosition &&
                        null != feedsEntities.get(currentPosition)) {
                    if (TextUtils.equals(feedsEntities.get(currentPosition).getView_style(), "视频")) {
                        GoDetailPageUtils.goToDetailPageVideo(getActivity(), viewPager,
                                feedsEntities.get(currentPosition).getSelf_url(),
                                null,
                                LoginUserBean.getInstance(), feedsEntities.get(currentPosition),
                                null);
                    } else {
                        GoDetailPageUtils.goToDetailPageWeb(getActivity(), viewPager,
                                feedsEntities.get(currentPosition).getSelf_url(),
                                null,
                                LoginUserBean.getInstance(), null,
                                feedsEntities.get(currentPosition),
                                null);
                    }

                }
                break;

            case ClickEvent.CLICK_TITLE: //点击标题
                Bundle bundle = new Bundle();
                // Opens PublicNumberActivity with the current entry's media url and name plus the
                // entity itself.
                bundle.putString("media_detail_url", feedsEntities.get(currentPosition).getMedia_url());
                bundle.putString("media_name", feedsEntities.get(currentPosition).getMedia_name());
                bundle.putParcelable("feedsEntity", feedsEntities.get(currentPosition));
                go(PublicNumberActivity.class, bundle);
                break;

            case ClickEvent.CLICK_BOTTOM: //unlike
                FeedBean.FeedsEntity newFeedsEntity = feedsEntities.get(currentPosition);
                // Flips the unLike flag on the entity held in feedsEntities, so the new state
                // stays with the list entry.
                if (newFeedsEntity.isUnLike()) { //不喜欢->喜欢
                    newFeedsEntity.setUnLike(false);
                } else { //不喜欢
                    newFeedsEntity.setUnLike(true);
                }

                //修改icon
                setUnlikeIcon(newFeedsEntity);


                break;
        }
    }

    //set icon
    private void setUnlikeIcon(FeedBean.FeedsEntity feedsEntity) {
        // Casts the fragment at currentPosition to the class getFragment chose for the same
        // view_style, with default and the mixed style both mapping to the mixture card. Changing
        // the mapping in only one of the two places would make this cast throw.
        switch (feedsEntity.getView_style()) {
            case "纯文字":
                ((IndexTextCardFragment) fragments.get(currentPosition)).setUnlikeIcon(feedsEntity.isUnLike());
                break;
            case "图集":
                ((IndexImageCardFragment) fragments.get(currentPosition)).setUnlikeIcon(feedsEntity.isUnLike());
                break;
            case "音频":
                ((IndexAudioCardFragment) fragments.get(currentPosition)).setUnlikeIcon(feedsEntity.isUnLike());
                break;
            case "视频":
                ((IndexVideoCardFragment) fragments.get(currentPosition)).setUnlikeIcon(feedsEntity.isUnLike());
                break;
            default:
            case "混合":
                ((IndexMixtureCardFragment) fragments.get(currentPosition)).setUnlikeIcon(feedsEntity.isUnLike());
                break;
        }
    }

    /**
     * 注册事件
     */
    public void onEventMainThread(EatBeanCanMoveEvent event) {
        // Only stores the flag; the next scroll callback reads it.
        isEatCanMove = event.isCanMove;
    }

    /**
     * login success
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        // Login and logout go through the view's refresh rather than calling getFeedDate directly.
        viewDelegate.onRefresh();
    }

    /**
     * 退出成功
     */
    public void onEventMainThread(LoginOutSuccessEvent event) {
        viewDelegate.onRefresh();
    }


    //manager fragment fresh
    public void onEventMainThread(IndexFreshEvent event) {
        // Reloads from offset 0. The current cards are replaced only once the new page parses.
        getFeedDate(true);
    }

    //change fresh
    public void onEventMainThread(ChangeSchoolEvent event) {
        // Reloads the posters and restarts the feed from offset 0.
        getPosterDate();
        getFeedDate(true);
    }


    public void onEventMainThread(UnLikeEvent event) {
        // Fires when the user confirms the tip on a card. The card at currentPosition is removed
        // from both lists together to keep them aligned, then the new count goes to the view.
        // offset is left as it was, so the next page still starts after everything already
        // fetched.
        feedsEntities.remove(currentPosition);
        fragments.remove(currentPosition);
        totalSize = feedsEntities.size();
        viewDelegate.unlikeRefresh(totalSize);
    }
}
