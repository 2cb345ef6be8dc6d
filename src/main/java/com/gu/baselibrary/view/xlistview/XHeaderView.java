package com.gu.baselibrary.view.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gu.baselibrary.utils.ScreenUtils;

/**
 * Pull-to-refresh header of XListView and XScrollView, built in code. Its visible height is the
 * distance the user has pulled; the hint sits at its bottom edge. The header itself wraps an
 * inner container whose height is set, because a ListView measures a row of height 0 as
 * wrap_content.
 */
public class XHeaderView extends XHintView {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout mContainer;
    private final int mContentHeight;

    public XHeaderView(Context context) {
        super(context, "下拉刷新", "松开刷新数据", "正在刷新...");
        mContentHeight = ScreenUtils.dp2px(context, 60);
        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.BOTTOM);
        mContainer.addView(mHintView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContentHeight));
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Height at which a release starts the refresh; the header keeps it while refreshing.
     */
    public int getContentHeight() {
        return mContentHeight;
    }

    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        lp.height = Math.max(height, 0);
        mContainer.setLayoutParams(lp);
    }
}
