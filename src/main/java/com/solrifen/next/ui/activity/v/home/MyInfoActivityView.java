/*
 * Shows the logged-in user's avatar, alias and school name on the profile screen; initWidget must
 * run first to look up the three views. changeSchool updates only the school label and then posts
 * a ChangeSchoolEvent on the default EventBus so subscribers elsewhere can react.
 */
package com.solrifen.next.ui.activity.v.home;

import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.utils.FrescoUtils;
import com.solrifen.next.R;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.event.ChangeSchoolEvent;

import de.greenrobot.event.EventBus;

public class MyInfoActivityView extends AppDelegate {
    private SimpleDraweeView head_img;
    private TextView nick_name_tv;
    private TextView school_name_tv;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    public void initWidget() {
        head_img = get(R.id.head_img);
        nick_name_tv = get(R.id.nick_name_tv);
        school_name_tv = get(R.id.school_name_tv);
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
     * Fills all three views; the school label comes from the school_name argument rather than from
     * the user bean, and the avatar is loaded as a circle from the bean's image URL.
     */
    public void initData(LoginUserBean instance, String school_name) {
        FrescoUtils.loadCircleImg(getActivity().getResources(), head_img, Uri.parse(instance.getImg_url()));
        nick_name_tv.setText(instance.getAlias());
        school_name_tv.setText(school_name);
    }

    public void changeSchool(String school_name){
        school_name_tv.setText(school_name);
        EventBus.getDefault().post(new ChangeSchoolEvent());
    }
}
