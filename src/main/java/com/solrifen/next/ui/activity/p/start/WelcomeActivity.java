/*
 * Shows the welcome page for WELCOME_DELAY milliseconds, then moves on to SelectSchoolActivity
 * through goThenKill with no extras. The jump is posted on a Handler owned by this activity, and
 * onDestroy clears that Handler's queue so leaving early starts no school picker.
 */
package com.solrifen.next.ui.activity.p.start;

import android.os.Bundle;
import android.os.Handler;

import com.gu.baselibrary.baseui.presenter.BaseActivityPresenter;
import com.gu.baselibrary.utils.NetUtils;
import com.solrifen.next.ui.activity.v.start.WelcomeActivityView;

/**
 * Description:欢迎页-Presenter，首次启动时显示，之后进入选择学校
 */
public class WelcomeActivity extends BaseActivityPresenter<WelcomeActivityView> {

    /**
     * 1500 ms, the same wait as the splash page, so a first start spends at least three seconds in
     * delays before the school list appears.
     */
    private static final int WELCOME_DELAY = 1500;

    private Handler handler = new Handler();

    @Override
    protected Class<WelcomeActivityView> getDelegateClass() {
        return WelcomeActivityView.class;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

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
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goThenKill(SelectSchoolActivity.class, null);
            }
        }, WELCOME_DELAY);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
