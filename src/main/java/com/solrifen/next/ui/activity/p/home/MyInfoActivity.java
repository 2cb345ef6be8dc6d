/*
 * Presenter for the my-info page. On start it fills MyInfoActivityView with the login singleton
 * and the school name kept in SP, then routes three clicks: close, change school and log out.
 * Changing school goes out through goForResult and comes back in onActivityResult, which re-reads
 * the school name from SP rather than from the result intent. Logging out clears the persisted
 * login and announces it on the default EventBus before closing.
 */
package com.solrifen.next.ui.activity.p.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gu.baselibrary.baseui.presenter.BaseActivityPresenter;
import com.gu.baselibrary.utils.NetUtils;
import com.gu.baselibrary.utils.SPUtils;
import com.solrifen.next.R;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.event.LoginOutSuccessEvent;
import com.solrifen.next.ui.activity.p.start.SelectSchoolActivity;
import com.solrifen.next.ui.activity.v.home.MyInfoActivityView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * Description:我的信息-Presenter：头像、昵称、学校；更换学校；退出登录
 */
public class MyInfoActivity extends BaseActivityPresenter<MyInfoActivityView> {

    /**
     * Request code shared by goForResult and onActivityResult; results that arrive with any other
     * code are ignored here.
     */
    private static final int REQUEST_CHANGE_SCHOOL = 1;

    @Override
    protected Class<MyInfoActivityView> getDelegateClass() {
        return MyInfoActivityView.class;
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

    /**
     * Returns false: this page posts a logout event but does not register for any events itself.
     */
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
        viewDelegate.initData(LoginUserBean.getInstance(), (String) SPUtils.get(this, "school_name", ""));
        // One listener serves the three ids passed after it, and the switch dispatches on the
        // clicked view's id.
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.exit_iv_ll:
                        finish();
                        break;
                    case R.id.change_school_rl:
                        // 选择学校页带 from_mine，设置成功后返回 RESULT_OK
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("from_mine", true);
                        goForResult(SelectSchoolActivity.class, REQUEST_CHANGE_SCHOOL, bundle);
                        break;
                    case R.id.login_out_btn:
                        loginOut();
                        break;
                }
            }
        }, R.id.exit_iv_ll, R.id.change_school_rl, R.id.login_out_btn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a selection that ends with anything other than RESULT_OK leaves
        // the shown school unchanged.
        if (requestCode == REQUEST_CHANGE_SCHOOL && resultCode == RESULT_OK) {
            // 选择学校页已把新学校写入 SP；changeSchool 通知各列表重新加载
            viewDelegate.changeSchool((String) SPUtils.get(this, "school_name", ""));
        }
    }

    /**
     * 退出登录：清除并保存登录信息，友盟账号登出，通知各页面，关闭本页
     */
    private void loginOut() {
        // The login is reset before it is saved, so the cleared state is what gets persisted;
        // saving first would write the old login back.
        LoginUserBean.getInstance().reset();
        LoginUserBean.getInstance().save();
        MobclickAgent.onProfileSignOff();
        // Posted before finish so that pages still alive, such as the home header, can switch back
        // to logged-out; HomeTest waits for that header to return to its default text.
        EventBus.getDefault().post(new LoginOutSuccessEvent());
        finish();
    }
}
