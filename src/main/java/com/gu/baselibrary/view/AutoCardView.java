package com.gu.baselibrary.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * A CardView for AutoLayout screens: the children inflated into it from XML are in design px and
 * are scaled to the screen with AutoUtils.autoSize.
 */
public class AutoCardView extends CardView {

    public AutoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            AutoUtils.autoSize(getChildAt(i));
        }
    }
}
