/*
 * Shows the signed-in state on the profile screen. initWidget binds the name, avatar and
 * auth-status views. loginSuccess fills them from the shared LoginUserBean instance and reveals
 * the auth status. loginFail puts back the bundled default avatar and placeholder name and hides
 * the status. Either method needs initWidget to have run first.
 */
package com.solrifen.next.ui.frgment.v.home;

import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.utils.FrescoUtils;
import com.solrifen.next.R;
import com.solrifen.next.bean.LoginUserBean;

public class MineFragmentView extends AppDelegate {
    private TextView user_name_tv;
    private SimpleDraweeView user_head_img;
    private TextView auth_status_tv;

    @Override
    public int getRootLayoutId() {
        return R.layout.frag_mine;
    }

    @Override
    public void initWidget() {
        user_name_tv= get(R.id.user_name_tv);
        user_head_img=get(R.id.user_head_img);
        auth_status_tv=get(R.id.auth_status_tv);
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    public void loginSuccess(){
        FrescoUtils.loadCircleImg(getActivity().getResources(),user_head_img, Uri.parse(LoginUserBean.getInstance().getImg_url()));
        // Joining with "" means a null alias is shown as the text "null".
        user_name_tv.setText(""+LoginUserBean.getInstance().getAlias());
        // The auth status is VISIBLE only on success; GONE on failure also removes the space it
        // takes in the layout.
        auth_status_tv.setVisibility(View.VISIBLE);
    }

    public void loginFail(){
        // default avatar from the app's resources
        FrescoUtils.loadNormalImg(user_head_img,Uri.parse("res:///" + R.mipmap.icon_default_head));
        user_name_tv.setText("未　登　录");
        auth_status_tv.setVisibility(View.GONE);
    }

}
