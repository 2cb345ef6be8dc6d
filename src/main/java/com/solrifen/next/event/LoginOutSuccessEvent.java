package com.solrifen.next.event;

/**
 * 登出成功事件
 */
public class LoginOutSuccessEvent {
}
