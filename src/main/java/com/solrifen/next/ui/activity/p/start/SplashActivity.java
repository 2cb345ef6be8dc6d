/*
 * Entry presenter that waits SPLASH_DELAY on the main thread, then picks the next page from a
 * single SP key. An empty or missing school name leads to WelcomeActivity; any other value leads
 * to HomeActivity with a CollegesEntity rebuilt from the saved school fields. The Handler created
 * with the activity posts the delayed jump, and onDestroy removes it so a closed splash launches
 * nothing.
 */
package com.solrifen.next.ui.activity.p.start;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.gu.baselibrary.baseui.presenter.BaseActivityPresenter;
import com.gu.baselibrary.utils.NetUtils;
import com.gu.baselibrary.utils.SPUtils;
import com.solrifen.next.bean.CollegeBean;
import com.solrifen.next.ui.activity.p.home.HomeActivity;
import com.solrifen.next.ui.activity.v.start.SplashActivityView;

/**
 * Description:启动页-Presenter（启动入口）。
 * 还没选过学校：进欢迎页，再选学校；选过：直接进首页，带上由 SP 还原的学校
 */
public class SplashActivity extends BaseActivityPresenter<SplashActivityView> {

    /**
     * Milliseconds before goNext runs; in tests, waitFor advances the main looper past this delay.
     */
    private static final int SPLASH_DELAY = 1500;

    private Handler handler = new Handler();

    @Override
    protected Class<SplashActivityView> getDelegateClass() {
        return SplashActivityView.class;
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
                goNext();
            }
        }, SPLASH_DELAY);
    }

    private void goNext() {
        String schoolName = (String) SPUtils.get(this, "school_name", "");
        // TextUtils.isEmpty treats null and "" alike, so a missing key behaves the same as no
        // school chosen.
        if (TextUtils.isEmpty(schoolName)) {
            goThenKill(WelcomeActivity.class, null);
        } else {
            // 首页首次启动时要显示学校欢迎图，所以带上已选的学校
            CollegeBean.CollegesEntity collegesEntity = new CollegeBean.CollegesEntity();
            // Icon and English name fall back to "" when absent; only the name decides the branch
            // above.
            collegesEntity.setImg_url((String) SPUtils.get(this, "school_icon", ""));
            collegesEntity.setName(schoolName);
            collegesEntity.setEname((String) SPUtils.get(this, "school_ename", ""));
            Bundle bundle = new Bundle();
            bundle.putParcelable("collegesEntity", collegesEntity);
            goThenKill(HomeActivity.class, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        // 倒计时中退出时不再跳转
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
