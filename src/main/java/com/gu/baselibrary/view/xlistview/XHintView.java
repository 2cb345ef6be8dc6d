package com.gu.baselibrary.view.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of XHeaderView and XFooterView: a centred hint line whose text names the state.
 */
class XHintView extends LinearLayout {

    final TextView mHintView;
    private final String[] mHints;
    private int mState;

    /**
     * @param hints the hint of each state, by state number
     */
    XHintView(Context context, String... hints) {
        super(context);
        mHints = hints;
        mHintView = new TextView(context);
        mHintView.setGravity(Gravity.CENTER);
        setState(0);
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
        mHintView.setText(mHints[state]);
    }
}
