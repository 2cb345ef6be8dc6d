/*
 * Opens video feeds through the DetailTest helpers and checks which player each one uses and how
 * the like button behaves. guest() runs both before and after each test, so every test starts as a
 * guest and a vid recorded by one test cannot satisfy another. The tests expect feed 4 in the seed
 * data to be an mp4 played in JCVideoPlayer and feed 6 to be a Youku video.
 */
package com.solrifen.next;

import android.widget.VideoView;

import com.gu.baselibrary.view.videoview.JCVideoPlayer;
import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.ui.activity.p.detail.VideoDetailActivity;
import com.youku.player.base.YoukuPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import static com.solrifen.next.DetailTest.feed;
import static com.solrifen.next.DetailTest.icon;
import static com.solrifen.next.DetailTest.open;
import static com.solrifen.next.DetailTest.text;
import static com.solrifen.next.DetailTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9, J10 on the video page, opened through GoDetailPageUtils (helpers in DetailTest) */
public class VideoDetailTest extends AppTestBase {

    @Before
    @After
    public void guest() {
        LoginUserBean.getInstance().reset();
        YoukuPlayer.lastVid = null;
    }

    @Test
    public void videoPlaysMp4OrHandsYoukuIdToThePlayer() throws Exception {
        VideoDetailActivity mp4 = open(feed(server, 4), VideoDetailActivity.class);
        JCVideoPlayer jc = mp4.findViewById(R.id.jc_player);
        assertTrue(shown(jc));
        assertFalse(shown(mp4.findViewById(R.id.youku_player)));
        // The start button is expected to be hidden because playback has already begun, which the
        // START state below confirms.
        assertFalse(shown(jc.findViewById(R.id.start)));
        // Assumes the VideoView is the player's first child; the cast fails otherwise.
        ShadowVideoView video = shadowOf((VideoView) jc.getChildAt(0));
        assertEquals(server.url() + "/video/4.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        VideoDetailActivity youku = open(feed(server, 6), VideoDetailActivity.class);
        // lastVid holds the id most recently handed to YoukuPlayer, so this checks that the feed's
        // id reached the player unchanged.
        assertEquals("XMTY4NjA5NTQ4MA==", YoukuPlayer.lastVid);
        assertTrue(shown(youku.findViewById(R.id.youku_player)));
        assertFalse(shown(youku.findViewById(R.id.jc_player)));
    }

    @Test
    public void videoLikeStaysAfterReopenThenUnlike() throws Exception {
        FeedBean.FeedsEntity f = feed(server, 4);
        VideoDetailActivity v = open(f, VideoDetailActivity.class);
        v.findViewById(R.id.like_iv_ll).performClick();
        v.findViewById(R.id.like_iv_ll).performClick(); // 回应到来之前的第二下不算
        toast(v.getString(R.string.like_success_tip));
        assertEquals(R.mipmap.icon_like_keep, icon(v.findViewById(R.id.like_iv)));

        VideoDetailActivity again = open(f, VideoDetailActivity.class);
        assertEquals(R.mipmap.icon_like_keep, icon(again.findViewById(R.id.like_iv)));
        // The seed count plus one. The server's like() changes the count only when the client's
        // liked set changes, so the second tap, which doesn't count, adds nothing.
        assertEquals("" + (f.getLikes() + 1), text(again.findViewById(R.id.like_num_tv)));
        // The first page still shows the liked icon after a second page on the same feed has
        // opened.
        assertEquals(R.mipmap.icon_like_keep, icon(v.findViewById(R.id.like_iv)));
        again.findViewById(R.id.like_iv_ll).performClick();
        // v is used here only to look up the string.
        toast(v.getString(R.string.unlike_success_tip));
        assertEquals(R.mipmap.icon_like_normal, icon(again.findViewById(R.id.like_iv)));
    }
}
