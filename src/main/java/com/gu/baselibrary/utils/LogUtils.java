package com.gu.baselibrary.utils;

import android.util.Log;

/**
 * Logging helper.
 */
public class LogUtils {

    /**
     * Logs msg at error level; a null msg (e.g. an exception without message) logs "null".
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
