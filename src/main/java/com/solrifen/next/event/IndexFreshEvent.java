package com.solrifen.next.event;

/***
 * 首页刷新事件
 */
public class IndexFreshEvent {
}
