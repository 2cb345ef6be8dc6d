/*
 * Supplies the splash screen's layout to its AppDelegate base, declaring no options menu (id 0)
 * and no toolbar (null), and leaves initWidget with nothing to bind.
 */
package com.solrifen.next.ui.activity.v.start;

import android.support.v7.widget.Toolbar;

import com.gu.baselibrary.baseui.view.AppDelegate;
import com.solrifen.next.R;

public class SplashActivityView extends AppDelegate {

    @Override
    public int getRootLayoutId(){
        return R.layout.activity_splash;
    }//获取布局文件

    @Override
    public int getOptionsMenuId(){
        return 0;
    }//获取menu文件

    @Override
    public Toolbar getToolbar(){
        return null;
    }//如果该页面有toolBar，重写此方法，没有则不用

    @Override
    public void initWidget(){
    }//初始化控件
}
