/*
 * Shows the page at the url passed in the extras inside a WebView, with header buttons for
 * closing, going back, going forward and reloading. The url is read before initViewsAndEvents,
 * which finds the views, wires the clicks and then either loads the page or shows a toast when the
 * url is empty. The system back key walks the web history before leaving, and onDestroy detaches
 * and destroys the WebView.
 */
package com.solrifen.next.ui.activity.p.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.gu.baselibrary.baseui.presenter.BaseActivityPresenter;
import com.gu.baselibrary.utils.NetUtils;
import com.solrifen.next.R;
import com.solrifen.next.ui.activity.v.detail.CustomWebActivityView;

/**
 * webview，公用的界面
 */
public class CustomWebActivity extends BaseActivityPresenter<CustomWebActivityView> {

    private WebView custom_web_view;
    /**
     * Read from the "url" extra; null if the extra is absent.
     */
    private String url;
    /**
     * Parent of the WebView, kept so onDestroy can detach the WebView before destroying it.
     */
    private LinearLayout root_view;

    @Override
    protected Class<CustomWebActivityView> getDelegateClass() {
        return CustomWebActivityView.class;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        url = extras.getString("url");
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
        custom_web_view = (WebView) viewDelegate.get(R.id.custom_web_view);
        root_view=(LinearLayout)viewDelegate.get(R.id.root_view) ;
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back_iv_ll:
                        finish();
                        break;
                    case R.id.browser_fanhui_iv:
                        if (custom_web_view.canGoBack()) {
                            custom_web_view.goBack();//返回上个页面
                        }
                        break;
                    case R.id.browser_qianjini_iv:
                        if (custom_web_view.canGoForward()){
                            custom_web_view.goForward();//跳到下个页面
                        }
                        break;
                    case R.id.browser_refresh_iv:
                        // Any load in progress is stopped before the current page is reloaded.
                        custom_web_view.stopLoading();
                        custom_web_view.reload();//刷新
                        break;

                }
            }
        }, R.id.back_iv_ll, R.id.browser_fanhui_iv,R.id.browser_qianjini_iv,R.id.browser_refresh_iv);
        // Null and empty url are both treated as bad data; the WebView then stays blank.
        if (TextUtils.isEmpty(url)) {
            viewDelegate.showToast("数据异常");
        } else {
            custom_web_view.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and only closes the page once there is
        // nothing left to go back to.
        if (custom_web_view.canGoBack()) {
            custom_web_view.goBack();//返回上个页面
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除并销毁webView
        root_view.removeView(custom_web_view);
        custom_web_view.destroy();
        System.exit(0);
    }
}
