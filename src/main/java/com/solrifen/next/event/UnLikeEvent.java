/*
 * Event with no fields; only its type tells receivers what happened.
 */
package com.solrifen.next.event;

/**
 * 不感兴趣事件的传递
 */
public class UnLikeEvent {


    public UnLikeEvent() {
    }
}
