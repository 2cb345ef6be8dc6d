/*
 * Carries one flag telling receivers whether the page may be dragged.
 */
package com.solrifen.next.event;

/**
 * 吃球的页面是否可以拖拽的切换事件
 */
public class EatBeanCanMoveEvent {
    public boolean isCanMove;

    public EatBeanCanMoveEvent(boolean isCanMove) {
        this.isCanMove = isCanMove;
    }
}
