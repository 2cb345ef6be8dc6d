/*
 * Carries an action code, DO_FOLLOW or DO_REFRESH; the constructor does not check the value.
 */
package com.solrifen.next.event;

public class FollowEvent {
    public static final int DO_FOLLOW = 0;
    public static final int DO_REFRESH = 1;

    public int action;

    public FollowEvent(int action) {
        this.action = action;
    }
}
