// Stand-in for AutoLayout (com.zhy.autolayout, not served): scales design px to screen px.
package com.zhy.autolayout.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Design px to screen px: widths and horizontal spacing by screen width / design width, heights,
 * vertical spacing and text size by screen height / design height.
 */
public class AutoUtils {

    /**
     * Views autoSize has already scaled; a second call leaves them as they are.
     */
    private static final Set<View> sScaled = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * Scales the view's own size (values > 0 px), margins, padding and, for a TextView, its text
     * size, all read as design px. Its children are left alone.
     */
    public static void autoSize(View view) {
        if (!sScaled.add(view)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = getPercentWidthSize(lp.width);
            }
            if (lp.height > 0) {
                lp.height = getPercentHeightSize(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = getPercentWidthSize(mlp.leftMargin);
                mlp.rightMargin = getPercentWidthSize(mlp.rightMargin);
                mlp.topMargin = getPercentHeightSize(mlp.topMargin);
                mlp.bottomMargin = getPercentHeightSize(mlp.bottomMargin);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPercentHeightSize((int) textView.getTextSize()));
        }
    }

    public static int getPercentWidthSize(int val) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return (int) (val * 1.0f / config.getDesignWidth() * config.getScreenWidth());
    }

    public static int getPercentHeightSize(int val) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return (int) (val * 1.0f / config.getDesignHeight() * config.getScreenHeight());
    }

    /**
     * Screen px in one design px, vertically.
     */
    public static float getPercentHeight1px() {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return 1.0f * config.getScreenHeight() / config.getDesignHeight();
    }
}
