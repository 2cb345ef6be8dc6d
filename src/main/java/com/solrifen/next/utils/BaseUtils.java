/*
 * Two small static helpers: one spaces out characters for display, the other parses an int with a
 * fallback.
 */
package com.solrifen.next.utils;

/**
 * 常用小工具
 */
public class BaseUtils {

    /**
     * 字与字之间插入全角空格，如 "未登录" -> "未　登　录"
     */
    public static CharSequence getMarginText(String text) {
        // n characters produce n-1 full-width spaces, and "" produces "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                sb.append('　');
            }
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 字符串转 int，转不了（含 null）返回默认值
     */
    public static int convertToInt(String value, int defaultValue) {
        // Integer.parseInt throws NumberFormatException for null as well, so null, decimals and
        // text outside the int range all reach the fallback.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
