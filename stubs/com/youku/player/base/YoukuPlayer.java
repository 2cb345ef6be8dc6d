// Stand-in for the Youku player SDK (com.youku.player): the player.
package com.youku.player.base;

/**
 * Plays nothing; it keeps the id of the last video asked for.
 */
public class YoukuPlayer {

    /**
     * The Youku video id last passed to playVideo.
     */
    public static String lastVid;

    public void playVideo(String vid) {
        lastVid = vid;
    }
}
