package com.gu.baselibrary.view.videoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.R;
import com.gu.baselibrary.utils.FrescoUtils;

/**
 * Plays one video URL with Android's VideoView. Its children are built in code: the video, an
 * optional thumbnail, the title on top and a start button (id {@code start}) in the middle.
 * The start button plays; a tap on the playing video pauses it and brings the button back.
 * Only one player plays at a time, and {@link #releaseAllVideos()} stops it.
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

    /**
     * The player whose video is loaded, or null.
     */
    private static JCVideoPlayer currentPlayer;

    private final VideoView videoView;
    private final TextView titleView;
    private final ImageView startButton;
    /**
     * Shown until playback starts; created only when setUp gets a thumbnail URL.
     */
    private SimpleDraweeView thumbView;
    private String url;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        startButton.setId(R.id.start);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startButton.setVisibility(VISIBLE);
            }
        });
        setOnClickListener(this);
    }

    /**
     * @param url      the video to play
     * @param thumb    thumbnail URL shown before playback; empty for none
     * @param title    shown over the top of the video
     * @param activity the screen that holds the player
     */
    public void setUp(String url, String thumb, String title, Activity activity) {
        this.url = url;
        titleView.setText(title);
        if (!TextUtils.isEmpty(thumb)) {
            if (thumbView == null) {
                thumbView = new SimpleDraweeView(getContext());
                // Between the video and the title.
                addView(thumbView, 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            thumbView.setVisibility(VISIBLE);
            FrescoUtils.loadNormalImg(thumbView, Uri.parse(thumb));
        }
    }

    /**
     * The start button starts (or resumes) playback; a tap on the player pauses it.
     */
    @Override
    public void onClick(View v) {
        if (v == startButton) {
            if (currentPlayer != this) {
                releaseAllVideos();
                videoView.setVideoURI(Uri.parse(url));
                currentPlayer = this;
            }
            videoView.start();
            startButton.setVisibility(GONE);
            if (thumbView != null) {
                thumbView.setVisibility(GONE);
            }
        } else if (videoView.isPlaying()) {
            videoView.pause();
            startButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Stops the video that is loaded, if any; its start button plays it again from the start.
     */
    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.videoView.stopPlayback();
            currentPlayer.startButton.setVisibility(VISIBLE);
            currentPlayer = null;
        }
    }
}
