/*
 * Presenter for a public account page. It takes the account URL and any feed or media entry from
 * the extras, shows that entry as initial data, then requests the account details and the first
 * page of feeds. Feeds are paged ten at a time through an offset that grows with each page
 * received. Load-more is gated by isCanRequest and delayed 800 ms. The follow state comes from the
 * details response and is toggled by a PUT when a FollowEvent asks for it, after which a refresh
 * FollowEvent is posted.
 */
package com.solrifen.next.ui.activity.p.pbnumber;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.gu.baselibrary.baseui.presenter.BaseActivityPresenter;
import com.gu.baselibrary.utils.LogUtils;
import com.gu.baselibrary.utils.NetUtils;
import com.gu.baselibrary.view.dragtoplayout.DragTopLayout2;
import com.gu.baselibrary.view.xlistview.XScrollView;
import com.solrifen.next.R;
import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.bean.MediaBean;
import com.solrifen.next.bean.MediaDetailBean;
import com.solrifen.next.event.FollowEvent;
import com.solrifen.next.http.HttpRequest;
import com.solrifen.next.ui.activity.v.pbnumber.PublicNumberActivityView;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Description:微信公众号-Presenter
 */
public class PublicNumberActivity extends BaseActivityPresenter<PublicNumberActivityView> implements XScrollView.IXScrollViewListener {

    /**
     * Base URL; the feeds, follow and unfollow endpoints are built by appending a path to it.
     */
    private String media_detail_url;//微信公众号URL
    private String media_name;
    private FeedBean.FeedsEntity feedsEntity;
    /**
     * Number of feed rows shown so far, sent as the next page's offset; after pages of 10 and 7
     * rows it is 17.
     */
    private int offset;//每次请求后推偏移量
    /**
     * Gates onLoadMore. It is cleared just before a paged getFeeds and set again when that request
     * succeeds, fails, is cancelled or throws on start.
     */
    private boolean isCanRequest = true;//是否可以请求数据

    /**
     * Mirrors the server's follow state; followMedia reads it to pick the endpoint, and it flips
     * only after a PUT succeeds.
     */
    private boolean follow;// 公众号是否已 follow
    private XScrollView drag_content_view;//下拉控件
    private DragTopLayout2 dragLayout;
    private MediaBean.MediasEntity mediasEntity;
    /**
     * True until the first non-null feed list arrives; the drag layout does not intercept before
     * then.
     */
    private boolean isFirstIn = true;

    @Override
    protected Class<PublicNumberActivityView> getDelegateClass() {
        return PublicNumberActivityView.class;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        media_detail_url = extras.getString("media_detail_url");
        media_name = extras.getString("media_name");
        feedsEntity = extras.getParcelable("feedsEntity");
        mediasEntity = extras.getParcelable("media");
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void doOnNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void doOnNetworkDisConnected() {

    }

    @Override
    protected void initViewsAndEvents() {
        offset = 0;
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back_iv_ll:
                        finish();
                        break;
                    case R.id.refresh_iv:
                        viewDelegate.onRefresh();
                        // Asks for page one again; offset is recomputed from that page when it
                        // arrives.
                        getFeeds(true);
                        break;
                    case R.id.title_tv:
                        viewDelegate.onBackTop();
                        break;
                }
            }
        }, R.id.back_iv_ll, R.id.refresh_iv, R.id.title_tv);


        drag_content_view = viewDelegate.get(R.id.drag_content_view);
        // Only pull-up loading is enabled, and it waits for the user; it is routed to onLoadMore
        // through the listener set below.
        drag_content_view.setPullRefreshEnable(false);
        drag_content_view.setPullLoadEnable(true);
        drag_content_view.setAutoLoadEnable(false);
        drag_content_view.setIXScrollViewListener(this);

        dragLayout = viewDelegate.get(R.id.drag_layout);
        // Interception is switched on in getFeeds once the first feed page arrives.
        dragLayout.setShouldIntercept(false);

        if (feedsEntity != null) {
            viewDelegate.setOriginData(feedsEntity);
        }
        if (mediasEntity != null) {
            // When both extras are present, mediasEntity is applied second.
            viewDelegate.setOriginData(mediasEntity);
        }
        // The two requests run independently; neither waits for the other.
        getMediaInfo();
        getFeeds(true);
    }

    public void getFeeds(final boolean isClear) {
        try {
            RequestParams requestParams = new RequestParams(media_detail_url + "/feeds");
            // Page size. The offset advances by the rows actually returned, not by this limit.
            requestParams.addQueryStringParameter("limits", "10");
            // A refresh asks for the first page; offset itself is reset only when that page
            // arrives, so a failed refresh keeps the offset of the rows still shown.
            requestParams.addQueryStringParameter("offset", (isClear ? 0 : offset) + "");
            HttpRequest.getInstance().request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    isCanRequest = true;
                    try {
                        LogUtils.e(TAG_LOG + "RESULT==>", result);
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            FeedBean feedBean = gson.fromJson(result, FeedBean.class);
                            // An empty result or one without a feeds list leaves offset and the
                            // list unchanged.
                            if (feedBean != null && feedBean.getFeeds() != null) {
                                //第一次请求返回数据后才开启拖动拦截
                                if (isFirstIn) {
                                    dragLayout.setShouldIntercept(true);
                                    isFirstIn = false;
                                }

                                // On refresh, offset becomes the rows returned (10); on load-more
                                // it is the old offset plus the rows returned (10 + 7 = 17).
                                offset = (isClear ? 0 : offset) + feedBean.getFeeds().size();
                                viewDelegate.setClassifyDate(isClear, feedBean);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean b) {
                    isCanRequest = true;
                    LogUtils.e(TAG_LOG, ex.getLocalizedMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    isCanRequest = true;
                    LogUtils.e(TAG_LOG, cex.getLocalizedMessage());
                }

                @Override
                public void onFinished() {
                    // Runs after success, error or cancel, so the scroll view's loading indicators
                    // are stopped in every case.
                    onLoad();
                }
            });
        } catch (Exception e) {
            // A request that fails to start never reaches the callbacks, so the gate is reopened
            // here.
            isCanRequest = true;
            e.printStackTrace();
        }
    }

    public void getMediaInfo() {
        RequestParams requestParams = new RequestParams(media_detail_url);
        HttpRequest.getInstance().request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG + "RESULT==>getMediaInfo==>", result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    MediaDetailBean mediaDetailBean = gson.fromJson(result, MediaDetailBean.class);
                    if (mediaDetailBean != null) {
                        // Seeds follow for followMedia. Until this response arrives, follow is
                        // false and a tap goes to /follow.
                        follow = mediaDetailBean.isFollow();
                        viewDelegate.setMediaInfo(mediaDetailBean);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    //用于 follow或取消follow公众号
    public void followMedia() {
        RequestParams requestParams;
        if (follow) {
            //已收藏 执行 OnPut_unfollow
            requestParams = new RequestParams(media_detail_url + "/unfollow");
        } else {
            //未收藏 执行 OnPut_follow
            requestParams = new RequestParams(media_detail_url + "/follow");
        }
        // One PUT serves both directions; only the path chosen above differs.
        HttpRequest.getInstance().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // follow still holds the state from before the request, so the icon and tip are
                // picked from it before it is flipped.
                if (follow) {
                    viewDelegate.setFollowIV(R.mipmap.btn_followed_off);
                    viewDelegate.showToast(R.string.unfollow_success_tip);
                    follow = false;
                } else {
                    viewDelegate.setFollowIV(R.mipmap.btn_followed_on);
                    viewDelegate.showToast(R.string.follow_success_tip);
                    follow = true;
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                //发送公众号关注请求结束的通知
                EventBus.getDefault().post(new FollowEvent(FollowEvent.DO_REFRESH));
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Calls made while a paged request is pending are dropped. The request itself is posted
        // 800 ms later through a one-off Handler on the calling thread.
        if (isCanRequest) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            // Closed right before the request, so further scrolls cannot start
                            // another one until a callback reopens it.
                            isCanRequest = false;
                            getFeeds(false);
                            break;
                    }
                }
            }.sendEmptyMessageDelayed(0, 800);
        }
    }

    /**
     * Called from getFeeds' onFinished after both first-page and load-more requests.
     */
    private void onLoad() {
        drag_content_view.stopRefresh();
        drag_content_view.stopLoadMore();
    }

    /**
     * 接收关注的订阅的通知
     *
     * @param followEvent
     */
    public void onEventMainThread(FollowEvent followEvent) {
        //请求关注或取消关注
        if (followEvent.action == FollowEvent.DO_FOLLOW) {
            // Only DO_FOLLOW starts a request. DO_REFRESH, which followMedia posts, falls through
            // here, so posting it does not trigger another follow.
            followMedia();
        }
    }

}
