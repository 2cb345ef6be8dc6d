/*
 * Shows a paged list of feeds for one discover category, fetched from the category's own URL. The
 * category bean comes in through the intent extras, and initViewsAndEvents loads the first page,
 * wires the header buttons and sets the scroll view to load more only when the user pulls up.
 * getClassifyDate sends each request, and its callbacks keep offset, the isCanRequest gate and the
 * one-time enabling of the drag layout in step, then stop the scroll view's loading indicators.
 * Leaving by either the back button or the back key posts the same DiscoverClickEvent before
 * finishing.
 */
package com.solrifen.next.ui.activity.p.classify;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.gu.baselibrary.baseui.presenter.BaseActivityPresenter;
import com.gu.baselibrary.utils.LogUtils;
import com.gu.baselibrary.utils.NetUtils;
import com.gu.baselibrary.view.dragtoplayout.DragTopLayout2;
import com.gu.baselibrary.view.xlistview.XScrollView;
import com.solrifen.next.R;
import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.bean.OtherDiscoverBean;
import com.solrifen.next.event.DiscoverClickEvent;
import com.solrifen.next.http.HttpRequest;
import com.solrifen.next.ui.activity.v.classify.ClassifyActivityView;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 分类页面
 */
public class ClassifyActivity extends BaseActivityPresenter<ClassifyActivityView> implements XScrollView.IXScrollViewListener {

    private DragTopLayout2 dragLayout;
    private XScrollView drag_content_view;
    /**
     * Count of feeds currently shown; it is sent as the next page's offset and changes only when a
     * response with a feed list arrives.
     */
    private int offset;//偏移量，加载更多的时候使用
    private OtherDiscoverBean otherDiscoverBean = null;
    /**
     * Gate for load-more: cleared when a delayed load request starts, and set again by each
     * callback outcome or a thrown exception so the next pull-up can request.
     */
    private boolean isCanRequest = true;
    /**
     * True until the first response with a feed list, which turns on the drag layout's
     * interception once.
     */
    private boolean isFirstIn=true;
    @Override
    protected Class<ClassifyActivityView> getDelegateClass() {
        return ClassifyActivityView.class;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // May be null when the extra is missing; initViewsAndEvents then sets up nothing at all.
        otherDiscoverBean = extras.getParcelable("other_discover_bean");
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
        return false;
    }

    @Override
    protected void doOnNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void doOnNetworkDisConnected() {

    }

    @Override
    protected void initViewsAndEvents() {
        if (otherDiscoverBean != null) {
            viewDelegate.initData(otherDiscoverBean);
            offset = 0;
            getClassifyDate(true);// 请求分类列表
            viewDelegate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.back_iv_ll:
                            // Same event and finish as the back key in onKeyDown, so both exits
                            // notify listeners alike.
                            EventBus.getDefault().post(new DiscoverClickEvent(null, 0, 2));
                            finish();
                            break;
                        case R.id.title_tv:
                            viewDelegate.onBackTop();
                            break;
                        case R.id.refresh_iv_ll:
                            // The view is reset for the reload, then the first page is requested
                            // again.
                            viewDelegate.onRefresh();
                            getClassifyDate(true);// 请求分类列表
                            break;
                    }
                }
            }, R.id.back_iv_ll, R.id.refresh_iv_ll, R.id.title_tv);
            drag_content_view = (XScrollView) viewDelegate.get(R.id.drag_content_view);
            // Pull-down refresh is off, which is why onRefresh is empty; load-more is on but fires
            // only on the user's pull, because auto-load is off.
            drag_content_view.setPullRefreshEnable(false);
            drag_content_view.setPullLoadEnable(true);
            drag_content_view.setAutoLoadEnable(false);
            drag_content_view.setIXScrollViewListener(this);
            dragLayout = (DragTopLayout2) viewDelegate.get(R.id.drag_layout);
            // Interception stays off until the first page with feeds arrives.
            dragLayout.setShouldIntercept(false);
        }
    }

    /**
     * Asks for pages of 10 starting at offset, or at 0 for a refresh; refresh also tells the view
     * whether to replace or append.
     */
    public void getClassifyDate(final boolean refresh) {
        try {
            RequestParams requestParams = new RequestParams(otherDiscoverBean.getSelf_url());
            requestParams.addQueryStringParameter("limits", "10");
            // A refresh asks for the first page; offset itself is reset only when that page
            // arrives, so a failed refresh keeps the offset of the rows still shown.
            requestParams.addQueryStringParameter("offset", "" + (refresh ? 0 : offset));
            HttpRequest.getInstance().request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Reopened before parsing, so an empty or unparsable body still lets the next
                    // pull-up retry.
                    isCanRequest = true;
                    try {
                        LogUtils.e(TAG_LOG + "RESULT==>", result);
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            FeedBean feedBean = gson.fromJson(result, FeedBean.class);
                            // An empty body, a null bean or a null feed list leaves both the
                            // offset and the shown list untouched.
                            if (feedBean != null && feedBean.getFeeds() != null) {
                                //设置下拉菜单可拉
                                if(isFirstIn){
                                    dragLayout.setShouldIntercept(true);
                                    isFirstIn=false;
                                }
                                // Example: with 20 shown, a load-more page of 10 makes offset 30;
                                // a refresh page of 10 makes it 10.
                                offset = (refresh ? 0 : offset) + feedBean.getFeeds().size();
                                viewDelegate.setClassifyDate(refresh, feedBean);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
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
                    // Runs after success, error or cancellation alike, so the loading indicators
                    // are stopped in every outcome.
                    onLoad();
                }
            });
        } catch (Exception e) {
            // Reached if the request cannot be built or sent; no callback will run then, so the
            // gate is reopened here.
            isCanRequest = true;
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is posted and the page finished, and the key is still passed on to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new DiscoverClickEvent(null, 0, 2));
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Left empty because pull-down refresh is disabled in initViewsAndEvents.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // A request is scheduled only while the gate is open; it is sent after an 800 ms delay,
        // and the gate closes only when that delayed message is handled.
        if (isCanRequest) {
            new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            isCanRequest = false;
                            getClassifyDate(false);// 请求分类列表
                            break;
                        default:
                            break;
                    }
                }
            }.sendEmptyMessageDelayed(0, 800);
        }
    }


    /**
     * 停止加载更多
     */
    private void onLoad() {
        // Stops both indicators, though only load-more is enabled on this view.
        drag_content_view.stopRefresh();
        drag_content_view.stopLoadMore();
    }


}
