/*
 * Converts dp values to px and reads the screen's width and height in px, all from the context's
 * display metrics.
 */
package com.gu.baselibrary.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen sizes and dp conversion.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dpVal) {
        // The cast truncates toward zero: at density 1.5, 3 dp gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Screen width in px.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in px.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
