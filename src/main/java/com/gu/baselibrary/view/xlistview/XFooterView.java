package com.gu.baselibrary.view.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gu.baselibrary.utils.ScreenUtils;

/**
 * Load-more footer of XListView and XScrollView, built in code: one hint line that tells the
 * user to pull up, to release, or that the next page is loading.
 */
public class XFooterView extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private final TextView mHintView;
    private int mState = STATE_NORMAL;

    public XFooterView(Context context) {
        super(context);
        mHintView = new TextView(context);
        mHintView.setGravity(Gravity.CENTER);
        mHintView.setText("上拉加载更多");
        addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 50)));
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
        switch (state) {
            case STATE_READY:
                mHintView.setText("松开载入更多");
                break;
            case STATE_LOADING:
                mHintView.setText("正在加载...");
                break;
            default:
                mHintView.setText("上拉加载更多");
                break;
        }
    }
}
