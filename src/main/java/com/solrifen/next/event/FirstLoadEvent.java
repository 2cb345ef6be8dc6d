package com.solrifen.next.event;

/**
 * 第一次加载刷新事件
 */
public class FirstLoadEvent {
}
