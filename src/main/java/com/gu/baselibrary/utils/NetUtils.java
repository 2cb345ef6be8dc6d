package com.gu.baselibrary.utils;

/**
 * Network helpers.
 */
public class NetUtils {

    /**
     * Kind of the active network connection.
     */
    public enum NetType {
        WIFI, MOBILE, NONE
    }
}
