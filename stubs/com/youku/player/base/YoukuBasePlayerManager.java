// Stand-in for the Youku player SDK (com.youku.player): runs the player for an activity.
package com.youku.player.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * onCreate makes the player and reports it through onInitializationSuccess. The player never goes
 * fullscreen and handles no keys, so the lifecycle calls have nothing to do.
 */
public abstract class YoukuBasePlayerManager {

    public YoukuBasePlayerManager(Activity activity) {
    }

    public abstract void setPadHorizontalLayout();

    public abstract void onInitializationSuccess(YoukuPlayer player);

    public abstract void onSmallscreenListener();

    public abstract void onFullscreenListener();

    public void onCreate() {
        onInitializationSuccess(new YoukuPlayer());
    }

    public void addPlugins() {
    }

    public void goSmall() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The activity handles every key itself.
     */
    public boolean shouldCallSuperKeyDown() {
        return true;
    }

    public void onLowMemory() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public boolean onSearchRequested() {
        return false;
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
