package com.gu.baselibrary.view.xlistview;

import android.content.Context;

import com.gu.baselibrary.utils.ScreenUtils;

/**
 * Load-more footer of XListView and XScrollView, built in code: one hint line that tells the
 * user to pull up, to release, or that the next page is loading.
 */
public class XFooterView extends XHintView {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    public XFooterView(Context context) {
        super(context, "上拉加载更多", "松开载入更多", "正在加载...");
        addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 50)));
    }
}
