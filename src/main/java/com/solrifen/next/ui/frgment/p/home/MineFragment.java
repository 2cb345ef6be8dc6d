/*
 * Drives the "mine" page and keeps it in step with login state. On init it reads the LoginUserBean
 * singleton, reports the user id to Umeng analytics when logged in, and switches the
 * MineFragmentView delegate between its logged-in and logged-out looks. It registers on the
 * EventBus, so later login and logout events switch the view again on the main thread. Taps open
 * login, profile or feedback screens.
 */
package com.solrifen.next.ui.frgment.p.home;

import android.view.View;

import com.gu.baselibrary.baseui.presenter.BaseFragmentPresenter;
import com.umeng.analytics.MobclickAgent;
import com.solrifen.next.R;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.event.LoginOutSuccessEvent;
import com.solrifen.next.event.LoginSuccessEvent;
import com.solrifen.next.ui.activity.p.feedback.FeedBackActivity;
import com.solrifen.next.ui.activity.p.home.MyInfoActivity;
import com.solrifen.next.ui.activity.p.start.LoginActivity;
import com.solrifen.next.ui.frgment.v.home.MineFragmentView;

public class MineFragment extends BaseFragmentPresenter<MineFragmentView> {



    @Override
    protected Class getDelegateClass() {
        return MineFragmentView.class;
    }

    @Override
    protected boolean isBindEventBus() {
        // True so the onEventMainThread methods below receive login and logout events.
        return true;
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
        if(LoginUserBean.getInstance().isLogin()){
            MobclickAgent.onProfileSignIn(LoginUserBean.getInstance().getId());//统计用户id
            viewDelegate.loginSuccess();
        }else {
            viewDelegate.loginFail();
        }

        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.login_success_ll:
                        // Login state is checked again at tap time, so the header opens
                        // LoginActivity or MyInfoActivity according to the current state.
                        if(!LoginUserBean.getInstance().isLogin()){
                            go(LoginActivity.class);
                        }else {
                            go(MyInfoActivity.class);
                        }
                        break;
                    case R.id.suggestion_rl:
                        go(FeedBackActivity.class);
                        break;
                }
            }
        }, R.id.login_success_ll, R.id.suggestion_rl);
    }


    /**
     * Repeats the logged-in branch of initViewsAndEvents when a login completes while this page
     * already exists.
     */
    public void onEventMainThread(LoginSuccessEvent event){
        MobclickAgent.onProfileSignIn(LoginUserBean.getInstance().getId());//统计用户id
        viewDelegate.loginSuccess();
    }

    /**
     * Returns the page to its logged-out look after a logout.
     */
    public void onEventMainThread(LoginOutSuccessEvent event){
        viewDelegate.loginFail();
    }
}
