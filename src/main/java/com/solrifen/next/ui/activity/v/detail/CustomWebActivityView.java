/*
 * Runs an in-app browser screen. initWidget binds the WebView, two navigation image buttons, a
 * title and a progress bar, sets up the WebView and installs the two inner clients. Every link
 * opens in this same WebView. When a page finishes, the buttons are enabled from the WebView's
 * history and the title is copied from the page. The progress bar tracks loading and disappears at
 * 100.
 */
package com.solrifen.next.ui.activity.v.detail;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gu.baselibrary.baseui.view.AppDelegate;
import com.solrifen.next.R;

public class CustomWebActivityView extends AppDelegate {
    private WebView custom_web_view;
    private ImageView browser_fanhui_iv;
    private ImageView browser_qianjini_iv;
    private TextView title_tv;
    private ProgressBar mProgressBar;
    private WebSettings mWebSettings;


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_custom_webview;
    }

    @Override
    public void initWidget(){
        custom_web_view=(WebView)get(R.id.custom_web_view);
        browser_fanhui_iv=(ImageView)get(R.id.browser_fanhui_iv);
        browser_qianjini_iv=(ImageView)get(R.id.browser_qianjini_iv);
        title_tv=(TextView)get(R.id.title_tv);
        mProgressBar=(ProgressBar)get(R.id.pb_webview);

        mWebSettings=custom_web_view.getSettings();
        // JavaScript is on and wide-viewport plus overview mode make the page fit the screen
        // width; pinch zoom works while the on-screen zoom buttons stay hidden.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        // These resolve to the inner WebChromeClient and WebViewClient classes below, which shadow
        // the android.webkit classes of the same simple name.
        custom_web_view.setWebChromeClient(new WebChromeClient());
        custom_web_view.setWebViewClient(new WebViewClient());
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    /**
     * Enables the first image button only while the WebView has history to go back to, and the
     * second only while it can go forward; onPageFinished calls this so both follow navigation.
     */
    private void refreshBtn(){
        if(custom_web_view.canGoBack()){
            browser_fanhui_iv.setEnabled(true);
        }else{
            browser_fanhui_iv.setEnabled(false);
        }

        if(custom_web_view.canGoForward()){
            browser_qianjini_iv.setEnabled(true);
        }else{
            browser_qianjini_iv.setEnabled(false);
        }
    }

    class  WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The link is loaded explicitly in the same view and true is returned, so the WebView
            // does not start the original navigation a second time.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            refreshBtn();

            title_tv.setText(custom_web_view.getTitle());
        }
    }

    public class WebChromeClient extends android.webkit.WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Below that it is made visible again if an earlier page hid
            // it, so each new load shows progress again.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }

            else {
                if (mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


}
