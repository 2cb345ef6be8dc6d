/*
 * Carries which part was clicked as one of the three CLICK_ constants; the constructor does not
 * check the value.
 */
package com.solrifen.next.event;

/**
 * 点击事件的传递
 */
public class ClickEvent {

    public static final int CLICK_CONTENT = 1;
    public static final int CLICK_TITLE = 2;
    public static final int CLICK_BOTTOM = 3;

    public int type;

    public ClickEvent(int type) {
        this.type = type;
    }
}
