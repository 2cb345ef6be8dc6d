// Stand-in for the Youku player SDK (com.youku.player): the view the player draws in.
package com.youku.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * An empty frame; it keeps the layout params it is given and the manager it is bound to.
 */
public class YoukuPlayerView extends FrameLayout {

    private LinearLayout.LayoutParams smallScreenLayoutParams;
    private LinearLayout.LayoutParams fullScreenLayoutParams;
    private YoukuBasePlayerManager playerManager;

    public YoukuPlayerView(Context context) {
        super(context);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmallScreenLayoutParams(LinearLayout.LayoutParams params) {
        smallScreenLayoutParams = params;
    }

    public void setFullScreenLayoutParams(LinearLayout.LayoutParams params) {
        fullScreenLayoutParams = params;
    }

    public void initialize(YoukuBasePlayerManager manager) {
        playerManager = manager;
    }
}
