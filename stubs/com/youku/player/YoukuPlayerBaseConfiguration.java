// Stand-in for the Youku player SDK (com.youku.player): player set-up of the app.
package com.youku.player;

public class YoukuPlayerBaseConfiguration {

    /**
     * Frees the player's resources; the stand-in holds none.
     */
    public static void exit() {
    }
}
