// Stand-in for the Youku player SDK (com.youku.player): the simple player plugin.
package com.youku.player.plugin;

/**
 * The stand-in player posts no ShowTitleEvent; the activity receives it through EventBus.
 */
public class PluginSimplePlayer {

    public static class ShowTitleEvent {
        public boolean isShow;
    }
}
