/*
 * Presenter for the home screen. At start it reads a college entry from the extras, and while a
 * stored first-start flag is still true it has the view fill and show a first-load overlay. That
 * overlay's close request arrives as a FirstLoadEvent, which clears the flag and hides the
 * overlay. Leaving the app takes two back presses within two seconds.
 */
package com.solrifen.next.ui.activity.p.home;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.gu.baselibrary.baseui.ActivityCollections;
import com.gu.baselibrary.baseui.presenter.BaseActivityPresenter;
import com.gu.baselibrary.utils.NetUtils;
import com.gu.baselibrary.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.solrifen.next.bean.CollegeBean;
import com.solrifen.next.event.FirstLoadEvent;
import com.solrifen.next.ui.activity.v.home.HomeActivityView;
import com.youku.player.YoukuPlayerBaseConfiguration;

/**
 * Description:首页-Presenter
 */
public class HomeActivity extends BaseActivityPresenter<HomeActivityView> {

    private CollegeBean.CollegesEntity collegesEntity;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true exits
     * the app.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected Class getDelegateClass() {
        return HomeActivityView.class;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Stays null when the extra is absent, and is then handed to setFirstLoadView as null.
        collegesEntity = extras.getParcelable("collegesEntity");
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
        // The flag defaults to true when the key was never written, so a fresh install shows the
        // overlay.
        if (isFirsStart()) {
            viewDelegate.setFirstLoadView(collegesEntity);
            viewDelegate.showFirstLoadView();
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            //退出播放器资源
            YoukuPlayerBaseConfiguration.exit();
            //友盟账号登出
            MobclickAgent.onProfileSignOff();
            //关闭整个app
            ActivityCollections.getInstance().clearAll();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "再次点击退出应用", Toast.LENGTH_SHORT).show();
        // The Handler binds to the looper of the thread calling onBackPressed, so the reset runs
        // there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * 用于接收首次加载欢迎页发送的关闭请求
     *
     * @param firstLoadEvent
     */
    public void onEventMainThread(FirstLoadEvent firstLoadEvent) {
        // The flag is persisted before hiding, so later launches skip the overlay even if the app
        // closes right away.
        SPUtils.put(this, "isFirsStart", false);
        viewDelegate.hiddenFirstLoadView();
    }

    /**
     * 判断是否是第一次启动
     *
     * @return
     */
    public boolean isFirsStart() {
        // The cast works because the default is a Boolean, so the result is either the stored
        // value or true.
        return (boolean) SPUtils.get(this, "isFirsStart", true);
    }
}
