package com.solrifen.next.event;

/**
 * 登录成功事件
 */
public class LoginSuccessEvent {
}
