// Stand-in for AutoLayout (com.zhy.autolayout, not served): the design size from the manifest and the screen size.
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * Holds the design size (manifest meta-data design_width / design_height, in px) and the screen
 * size in px. init must run before any AutoUtils call.
 */
public class AutoLayoutConifg {

    private static final String KEY_DESIGN_WIDTH = "design_width";
    private static final String KEY_DESIGN_HEIGHT = "design_height";

    private static final AutoLayoutConifg sInstance = new AutoLayoutConifg();

    private int mScreenWidth;
    private int mScreenHeight;
    private int mDesignWidth;
    private int mDesignHeight;

    public static AutoLayoutConifg getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            mDesignWidth = info.metaData.getInt(KEY_DESIGN_WIDTH);
            mDesignHeight = info.metaData.getInt(KEY_DESIGN_HEIGHT);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getDesignWidth() {
        return mDesignWidth;
    }

    public int getDesignHeight() {
        return mDesignHeight;
    }
}
