/*
 * Drives a video detail screen that mirrors the article detail screen, with a YoukuPlayerView in
 * place of a WebView. initWidget inflates the video content into the scroll view, binds its
 * widgets and wires the hot and regular comment lists to adapters over local lists.
 * initYouKuVideoPlayer sets the player's small- and full-screen layout params and then initializes
 * it with the given manager. setContent and setTitleAndSumm fill the header, the list setters
 * refill comments, and showInput and hideInput swap the comment bar for the input row. The content
 * is not hidden, and nothing waits on a page load.
 */
package com.solrifen.next.ui.activity.v.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.utils.DateUtils;
import com.gu.baselibrary.utils.FrescoUtils;
import com.gu.baselibrary.utils.KeyBoardUtils;
import com.gu.baselibrary.view.ListViewForScrollView;
import com.gu.baselibrary.view.xlistview.XScrollView;
import com.solrifen.next.R;
import com.solrifen.next.bean.CommentBean;
import com.solrifen.next.bean.FeedDetailBean;
import com.solrifen.next.ui.adapter.CommentAdapter;
import com.youku.player.base.YoukuBasePlayerManager;
import com.youku.player.base.YoukuPlayerView;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivityView extends AppDelegate {
    private ImageView likeIV;//喜欢
    private YoukuPlayerView youku_player;
    private LinearLayout contentView;//内容的父控件
    private XScrollView scrollView;//所有的内容

    //content_video_detail_layout.xml里面的控件
    private View contentLayout;//content_video_detail_layout.xml
    private ImageView followIV;//关注
    private TextView view_num_tv;//浏览数
    private TextView like_num_tv;//点赞数
    private TextView comment_num_tv;//评论数
    private TextView title_tv;//大标题
    private TextView summ_tv;//视频大简介
    private SimpleDraweeView mediaIconTop;//媒体icon
    private TextView mediaNameTop;//媒体name
    private TextView statusTVTop;//状态
    private LinearLayout hotCommentView;//热点的父容器
    private ListViewForScrollView hotCommentLV;//热点
    private CommentAdapter hotCommentAdapter = null;
    /**
     * hotCommentAdapter holds this same list, so it is cleared and refilled in place and then
     * notifyDataSetChanged is called.
     */
    private List<CommentBean.UpdatesEntity> hotComments = new ArrayList<>();

    private ListViewForScrollView commentLV;//评论
    private CommentAdapter commentAdapter = null;
    /**
     * Backs commentAdapter the same way; its size after setComments decides the footer's
     * visibility.
     */
    private List<CommentBean.UpdatesEntity> comments = new ArrayList<>();


    private RelativeLayout real_input_rl;
    private EditText comment_et;
    private RelativeLayout comment_panel;
    /**
     * Bound from the activity root rather than the inflated content; setTitleAndSumm writes the
     * title here too.
     */
    private TextView video_title_tv;

    private TextView comment_num_bubble;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void initWidget() {
        youku_player=(YoukuPlayerView)get(R.id.youku_player);
        contentView = (LinearLayout) get(R.id.content_view);
        scrollView = (XScrollView) get(R.id.scroll_view);
        video_title_tv=(TextView)get(R.id.video_title_tv);

        // The footer stays hidden until at least one comment has been loaded.
        scrollView.setFooterViewVisible(View.INVISIBLE);
        //添加layout
        contentLayout = LayoutInflater.from(getActivity()).inflate(R.layout.content_video_detail_layout, scrollView.getmContentLayout(), true);

        //content_video_detail_layout.xml里面的控件
        followIV = (ImageView) contentLayout.findViewById(R.id.follow_btn);
        // Here the like icon comes from the inflated content, while the comment input widgets
        // further down come from the activity root.
        likeIV =(ImageView)contentLayout.findViewById(R.id.like_iv);
        view_num_tv = (TextView) contentLayout.findViewById(R.id.view_num_tv);
        like_num_tv = (TextView) contentLayout.findViewById(R.id.like_num_tv);
        comment_num_tv = (TextView) contentLayout.findViewById(R.id.comment_num_tv);
        title_tv=(TextView)contentLayout.findViewById(R.id.title_tv);
        summ_tv=(TextView)contentLayout.findViewById(R.id.summ_tv);
        mediaIconTop = (SimpleDraweeView) contentLayout.findViewById(R.id.media_icon_top);
        mediaNameTop = (TextView) contentLayout.findViewById(R.id.media_name_top);
        statusTVTop = (TextView) contentLayout.findViewById(R.id.status_tv_top);
        hotCommentView = (LinearLayout) contentLayout.findViewById(R.id.hot_comment_view);
        hotCommentLV = (ListViewForScrollView) contentLayout.findViewById(R.id.hot_comment_list);
        hotCommentAdapter = new CommentAdapter(getActivity(), R.layout.item_comment_list, hotComments);
        hotCommentLV.setAdapter(hotCommentAdapter);
        // Both nested lists are made non-focusable, so they do not take focus inside the scroll
        // view.
        hotCommentLV.setFocusable(false);
        commentLV = (ListViewForScrollView) contentLayout.findViewById(R.id.comment_list);
        commentAdapter = new CommentAdapter(getActivity(), R.layout.item_comment_list, comments);
        commentLV.setAdapter(commentAdapter);
        commentLV.setFocusable(false);

        real_input_rl=(RelativeLayout)get(R.id.real_input_rl);
        comment_et=(EditText)get(R.id.comment_et);
        comment_panel=(RelativeLayout)get(R.id.comment_panel);
        comment_num_bubble=(TextView)get(R.id.comment_num_bubble);
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    public void initYouKuVideoPlayer(YoukuBasePlayerManager mPlayerManager) {
        // In small-screen mode the player spans the width and wraps its height; in full-screen
        // mode it fills both dimensions.
        youku_player.setSmallScreenLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        youku_player.setFullScreenLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // Initialization comes after both layout params are in place, with the manager supplied by
        // the caller.
        youku_player.initialize(mPlayerManager);
    }

    public void setContent(FeedDetailBean detailBean) {
        // The like and follow icons pick their drawable from the bean's flags.
        likeIV.setImageResource(detailBean.isUser_like()?R.mipmap.icon_like_keep:R.mipmap.icon_like_normal);
        followIV.setImageResource(detailBean.isMedia_follow()?R.mipmap.btn_followed_on:R.mipmap.btn_followed_off);
        // Empty-string concatenation makes each count a String for the CharSequence setText
        // overload.
        view_num_tv.setText("" + detailBean.getViews());
        like_num_tv.setText("" + detailBean.getLikes());
        comment_num_tv.setText("" + detailBean.getPosters());
        // The media avatar is parsed from its URL and loaded as a circle; the creation time goes
        // through DateUtils.ISO8601Formater.
        FrescoUtils.loadCircleImg(getActivity().getResources(), mediaIconTop, Uri.parse(detailBean.getMedia_img_url()));
        mediaNameTop.setText(detailBean.getMedia_name());
        statusTVTop.setText(DateUtils.ISO8601Formater(detailBean.getCtime()));
        comment_num_bubble.setText(""+detailBean.getPosters());
    }

    public void setTitleAndSumm(String title,String summ){
        // A null or empty title removes title_tv from layout; video_title_tv is then left with
        // whatever text it already had.
        if(!TextUtils.isEmpty(title)){
            title_tv.setText(title);
            video_title_tv.setText(title);
            title_tv.setVisibility(View.VISIBLE);
        }else {
            title_tv.setVisibility(View.GONE);
        }

        // The summary is shown only when non-empty; otherwise it is GONE and takes no space.
        if(!TextUtils.isEmpty(summ)){
            summ_tv.setText(summ);
            summ_tv.setVisibility(View.VISIBLE);
        }else {
            summ_tv.setVisibility(View.GONE);
        }

    }

    /**
     * 加载热点评论
     * @param bean
     */
    public void setHotComments(CommentBean bean) {
        // A null bean hides the hot section but keeps its space and its old items; otherwise the
        // list is replaced by the bean's updates.
        if(bean==null){
            hotCommentView.setVisibility(View.INVISIBLE);
        }else {
            hotCommentView.setVisibility(View.VISIBLE);
            hotComments.clear();
            hotComments.addAll(bean.getUpdates());
            hotCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载评论
     * @param refresh
     * @param bean
     */
    public void setComments(boolean refresh, CommentBean bean) {
        // refresh true replaces the list; false appends, as when loading a further page. bean is
        // dereferenced unconditionally, so it must be non-null.
        if(refresh)
            comments.clear();
        comments.addAll(bean.getUpdates());
        commentAdapter.notifyDataSetChanged();
        // Example: two comments already shown plus an append of zero keeps the footer visible,
        // while a refresh with zero updates hides it.
        if(comments!=null&&comments.size()>0){
            scrollView.setFooterViewVisible(View.VISIBLE);
        }else {
            scrollView.setFooterViewVisible(View.INVISIBLE);
        }
    }

    public void showInput() {
        // The edit text is focused before the keyboard is opened for it.
        comment_panel.setVisibility(View.INVISIBLE);
        real_input_rl.setVisibility(View.VISIBLE);
        comment_et.requestFocus();
        KeyBoardUtils.openKeybord(comment_et, getActivity());
    }

    public void hideInput() {
        // The input row is removed from layout and its text cleared, and only then is the keyboard
        // closed.
        comment_panel.setVisibility(View.VISIBLE);
        real_input_rl.setVisibility(View.GONE);
        comment_et.setText("");
        KeyBoardUtils.closeKeybord(comment_et, getActivity());
    }

    /**
     * @param view
     * @Description: 开启喜欢动画效果
     */
    public void startLikeAnim(View view) {
        // For 250 ms alpha, scaleX and scaleY run together from 0.2 to 1.
        AnimatorSet animatorSet2 = new AnimatorSet();  //组合动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha",
                0.2f, 1);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                0.2f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                0.2f, 1);
        animatorSet2.setDuration(250);
        animatorSet2.play(alpha).with(scaleX).with(scaleY);
        animatorSet2.start();

    }

    /**
     * 滑动到评论
     */
    public void scrollToComments() {
        // Scrolls until the hot comment section's Y offset within its parent is the scroll
        // position.
        scrollView.smoothScrollTo(0,(int) hotCommentView.getY());
    }
}
