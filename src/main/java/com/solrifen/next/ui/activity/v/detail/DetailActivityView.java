/*
 * Drives a feed detail screen. initWidget inflates the detail content into the scroll view, binds
 * its widgets, wires two comment lists to adapters over local lists, and makes the content fully
 * transparent. setContent fills icons, counts and the media header and loads the content URL into
 * the WebView. The inner WebViewClient reloads that page once after the first finish, reveals the
 * content on the next finish, and sends any clicked link to CustomWebActivity. setHotComments and
 * setComments refill the lists, while showInput and hideInput swap the comment bar for the input
 * row and open or close the keyboard.
 */
package com.solrifen.next.ui.activity.v.detail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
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
import com.solrifen.next.ui.activity.p.detail.CustomWebActivity;
import com.solrifen.next.ui.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class DetailActivityView extends AppDelegate {
    private ImageView likeIV;//喜欢
    private LinearLayout contentView;//内容的父控件
    private XScrollView scrollView;//所有的内容

    //content_detail_layout.xml里面的控件
    private View contentLayout;//content_detail_layout.xml
    private ImageView followIV;//关注
    private WebView webView;//webview
    private TextView view_num_tv;//浏览数
    private TextView like_num_tv;//点赞数
    private TextView comment_num_tv;//评论数
    private SimpleDraweeView mediaIconTop;//媒体icon
    private TextView mediaNameTop;//媒体name
    private TextView statusTVTop;//状态
    private ImageView likeIVBottom;
    private TextView likeTV;//喜欢
    private LinearLayout hotCommentView;//热点的父容器
    private ListViewForScrollView hotCommentLV;//热点
    private CommentAdapter hotCommentAdapter = null;
    /**
     * hotCommentAdapter is built over this very list, so it is changed in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<CommentBean.UpdatesEntity> hotComments = new ArrayList<>();

    private ListViewForScrollView commentLV;//评论
    private CommentAdapter commentAdapter = null;
    /**
     * Shared with commentAdapter in the same way; its size after each setComments call also
     * decides whether the scroll view footer is shown.
     */
    private List<CommentBean.UpdatesEntity> comments = new ArrayList<>();


    private RelativeLayout real_input_rl;
    private EditText comment_et;
    private RelativeLayout comment_panel;
    private TextView comment_num_bubble;

    /**
     * Becomes true once the first page finish has triggered a reload, so the WebView reloads at
     * most once per instance.
     */
    private boolean isReLoaded = false;
    /**
     * Becomes true once the fade-in has been started, so later page finishes do not start it
     * again.
     */
    private boolean isShowApha = false;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void initWidget() {
        likeIV = (ImageView) get(R.id.like_iv);
        contentView = (LinearLayout) get(R.id.content_view);
        scrollView = (XScrollView) get(R.id.scroll_view);
        // The footer stays hidden until setComments leaves at least one comment in the list.
        scrollView.setFooterViewVisible(View.INVISIBLE);
        //添加layout
        contentLayout = LayoutInflater.from(getActivity()).inflate(R.layout.content_detail_layout, scrollView.getmContentLayout(), true);

        //content_detail_layout.xml里面的控件
        followIV = (ImageView) contentLayout.findViewById(R.id.follow_btn);
        // With attachToRoot set to true, inflate returns the parent it was given, so contentLayout
        // is the scroll view's content layout; findViewById still reaches the inflated children
        // under it.
        webView = (WebView) contentLayout.findViewById(R.id.web_view);
        view_num_tv = (TextView) contentLayout.findViewById(R.id.view_num_tv);
        like_num_tv = (TextView) contentLayout.findViewById(R.id.like_num_tv);
        comment_num_tv = (TextView) contentLayout.findViewById(R.id.comment_num_tv);
        mediaIconTop = (SimpleDraweeView) contentLayout.findViewById(R.id.media_icon_top);
        mediaNameTop = (TextView) contentLayout.findViewById(R.id.media_name_top);
        statusTVTop = (TextView) contentLayout.findViewById(R.id.status_tv_top);
        likeIVBottom = (ImageView) contentLayout.findViewById(R.id.like_iv_bottom);
        likeTV = (TextView) contentLayout.findViewById(R.id.like_tv);
        hotCommentView = (LinearLayout) contentLayout.findViewById(R.id.hot_comment_view);
        hotCommentLV = (ListViewForScrollView) contentLayout.findViewById(R.id.hot_comment_list);
        // Both lists use the same item layout, and each adapter keeps a reference to its own
        // backing list declared above.
        hotCommentAdapter = new CommentAdapter(getActivity(), R.layout.item_comment_list, hotComments);
        hotCommentLV.setAdapter(hotCommentAdapter);
        commentLV = (ListViewForScrollView) contentLayout.findViewById(R.id.comment_list);
        commentAdapter = new CommentAdapter(getActivity(), R.layout.item_comment_list, comments);
        commentLV.setAdapter(commentAdapter);

        real_input_rl=(RelativeLayout)get(R.id.real_input_rl);
        comment_et=(EditText)get(R.id.comment_et);
        comment_panel=(RelativeLayout)get(R.id.comment_panel);
        comment_num_bubble=(TextView)get(R.id.comment_num_bubble);

        // JavaScript must be on for onPageFinished to call the page's hideUpload function; network
        // images are explicitly allowed.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebViewClient(new WebViewClient());

        // The content starts invisible and is shown only by setAlpha, after the WebView finishes
        // loading its page the second time.
        contentView.setAlpha(0);

    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    public void setContent(FeedDetailBean detailBean) {
        // The top and bottom like icons use different drawable pairs, but both follow the same
        // isUser_like flag.
        likeIV.setImageResource(detailBean.isUser_like()?R.mipmap.icon_like_keep:R.mipmap.icon_like_normal);
        likeIVBottom.setImageResource(detailBean.isUser_like()?R.mipmap.icon_like_on:R.mipmap.icon_like_off);
        followIV.setImageResource(detailBean.isMedia_follow()? R.mipmap.btn_followed_on:R.mipmap.btn_followed_off);
        // The bean's content field is used as a URL; loading it starts the finish, reload and
        // reveal cycle in WebViewClient.
        webView.loadUrl(detailBean.getContent());
        // Concatenating with an empty string turns each count into text, so the CharSequence
        // overload of setText is used rather than the resource-id one.
        view_num_tv.setText("" + detailBean.getViews());
        like_num_tv.setText("" + detailBean.getLikes());
        comment_num_tv.setText("" + detailBean.getPosters());
        // The media avatar is parsed from its URL string and drawn as a circle by FrescoUtils.
        FrescoUtils.loadCircleImg(getActivity().getResources(), mediaIconTop, Uri.parse(detailBean.getMedia_img_url()));
        mediaNameTop.setText(detailBean.getMedia_name());
        statusTVTop.setText(DateUtils.ISO8601Formater(detailBean.getCtime()));
        likeTV.setText(""+detailBean.getLikes());
        // The bubble on the comment bar repeats the posters count shown in comment_num_tv.
        comment_num_bubble.setText(""+detailBean.getPosters());

    }

    /*
     * @Description: 设置透明度
     */
    public void setAlpha(final View view, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        // The alpha runs from 0 to 0, so the view stays invisible for the whole duration (500 ms
        // when called from onPageFinished). It then becomes fully opaque at once, when the end
        // listener sets alpha to 1.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha",
                0f, 0);
        animatorSet.play(alpha);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateInterpolator(1));
        animatorSet.start();
        // onAnimationEnd is the only callback that does any work; the other three are empty.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setAlpha(1);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 加载完成
     */
    class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link tapped inside the detail page opens CustomWebActivity with the link under
            // the "url" extra. Returning true keeps the detail WebView on its own page.
            Bundle mBundle=new Bundle();
            mBundle.putString("url", url);
            Intent mIntent = new Intent(getActivity(), CustomWebActivity.class);
            mIntent.putExtras(mBundle);
            getActivity().startActivity(mIntent);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Called on every page finish, including the one that follows the reload.
            webView.loadUrl(String.format("javascript:hideUpload()"));
            // First finish: reload once and set the flag. Second finish: fade in the content once.
            // Any later finish only runs the script call above.
            if(!isReLoaded){
                view.reload();
                isReLoaded=true;
            }else{
                if(!isShowApha){
                    setAlpha(contentView,500);
                    isShowApha = true;
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * 加载热点评论
     * @param bean
     */
    public void setHotComments(CommentBean bean) {
        // A null bean keeps the section's space but hides it, leaving old items in the list; a
        // non-null bean replaces the list wholesale with its updates.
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
        // With refresh true the list is replaced; with false the new updates are appended after
        // the existing ones, as for a next page. bean must be non-null, since getUpdates is called
        // unconditionally.
        if(refresh)
            comments.clear();
        comments.addAll(bean.getUpdates());
        commentAdapter.notifyDataSetChanged();
        // Example: a refresh whose bean has no updates empties the list, so the footer is hidden
        // again.
        if(comments!=null&&comments.size()>0){
            scrollView.setFooterViewVisible(View.VISIBLE);
        }else {
            scrollView.setFooterViewVisible(View.INVISIBLE);
        }
    }

    public void showInput() {
        // The comment bar becomes invisible but keeps its space. The edit text is focused before
        // the keyboard is requested, so typing goes there.
        comment_panel.setVisibility(View.INVISIBLE);
        real_input_rl.setVisibility(View.VISIBLE);
        comment_et.requestFocus();
        KeyBoardUtils.openKeybord(comment_et, getActivity());
    }

    public void hideInput() {
        // Reverses showInput: the input row is removed from layout, and the typed text is cleared
        // before the keyboard closes.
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
        // For 250 ms alpha and both scales run together from 0.2 to 1, so the view grows from a
        // fifth of its size and opacity to full.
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
        // Uses the hot comment section's Y offset within its parent as the target scroll position.
        scrollView.smoothScrollTo(0,(int) hotCommentView.getY());
    }

}
