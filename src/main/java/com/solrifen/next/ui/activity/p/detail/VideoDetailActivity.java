/*
 * Shows one feed item's detail page. It loads the item from contentUrl, picks a player for its
 * video source, and lists hot comments plus a paged comment list beneath it. Layout and widgets
 * live in VideoDetailActivityView, reached through viewDelegate, while this class holds the state
 * and makes the network calls. getContent fills feed_id, like, follow, media_url, media_name and
 * shareBean, which the later like, follow, share, comment and publisher taps rely on. Posting a
 * comment needs a login; without one, a round trip through LoginActivity ends in onActivityResult,
 * which posts the waiting text.
 */
package com.solrifen.next.ui.activity.p.detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gu.baselibrary.baseui.presenter.BaseActivityPresenter;
import com.gu.baselibrary.utils.LogUtils;
import com.gu.baselibrary.utils.NetUtils;
import com.gu.baselibrary.view.videoview.JCVideoPlayer;
import com.gu.baselibrary.view.xlistview.XScrollView;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.solrifen.next.R;
import com.solrifen.next.bean.CommentBean;
import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.bean.FeedDetailBean;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.bean.OtherDiscoverBean;
import com.solrifen.next.bean.PosterBean;
import com.solrifen.next.bean.ShareBean;
import com.solrifen.next.http.HttpRequest;
import com.solrifen.next.ui.activity.p.pbnumber.PublicNumberActivity;
import com.solrifen.next.ui.activity.p.start.LoginActivity;
import com.solrifen.next.ui.activity.v.detail.VideoDetailActivityView;
import com.solrifen.next.view.AndroidShare;
import com.youku.player.base.YoukuBasePlayerManager;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player.plugin.PluginSimplePlayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class VideoDetailActivity extends BaseActivityPresenter<VideoDetailActivityView> implements IWeiboHandler.Response, XScrollView.IXScrollViewListener {

    /**
     * Share panel, built on the first share tap and then reused; it is dismissed when the Youku
     * player goes full screen and when the page is destroyed.
     */
    private AndroidShare as;
    private YoukuPlayerView youku_player;
    private JCVideoPlayer jc_player;

    /**
     * Base URL of the item, from the url extra; the detail, like, unlike, hot comment and comment
     * endpoints are all built by appending paths to it.
     */
    private String contentUrl;
    /**
     * Set only when a Youku source is found and null otherwise, which is why every lifecycle and
     * key forwarder checks it before delegating.
     */
    private YoukuBasePlayerManager basePlayerManager;
    private YoukuPlayer youkuPlayer;
    /**
     * Youku video id cut out of src_url by selectVideoType; it stays empty when the URL has no id_
     * part ending in html, and then no Youku player is built.
     */
    private String vid = "";
    /**
     * Kept in step by the Youku manager's full screen and small screen callbacks; the back button
     * reads it to leave full screen instead of finishing the page.
     */
    private boolean isOnFullScreen = false;
    private LinearLayout title_ll;
    private EditText commentET;
    private TextView sendBtn;
    /**
     * Request code for the login screen started from the send button; onActivityResult matches it
     * to post the comment once the user has logged in.
     */
    private static final int GO_TO_LOGIN_FOR_COMMENT = 1;
    /**
     * getContent checks the four passed entities in this order, feed, poster, discover content,
     * then plain text, and builds share data and header text from the first one that is not null.
     */
    private FeedBean.FeedsEntity feedsEntity;
    private PosterBean.PostersEntity postersEntity;

    private OtherDiscoverBean.ViewEntity.ContentEntity contentEntity;
    private OtherDiscoverBean.ViewEntity.ContentEntity.PlainTextsEntity plainTextsEntity;
    private Tencent mTencent;
    private IWeiboShareAPI mWeiboShareAPI;

    private ImageView likeIV;
    private RelativeLayout real_input_rl;
    private ImageView followIV;
    private XScrollView scrollView;

    /**
     * Number of comments already loaded; it is sent as the offset query parameter and grows by the
     * size of each page received.
     */
    private int offset;
    /**
     * Server id of the item, taken from getContent; postComment puts it in the comment body.
     */
    private String feed_id;
    /**
     * Whether the user likes the item; it starts from the server's value in getContent and flips
     * only after a like or unlike request succeeds.
     */
    private boolean like;
    // True while a like or unlike request is on its way; taps meanwhile are ignored.
    private boolean liking;
    /**
     * Whether the user follows the publisher; getContent sets it, and only a successful follow or
     * unfollow request flips it.
     */
    private boolean follow;
    /**
     * Publisher URL from getContent; the publisher header taps open it, and the follow and
     * unfollow endpoints are built on it.
     */
    private String media_url;
    private String media_name;
    /**
     * Stays null until getContent matches one of the passed entities, and until then a tap on
     * share does nothing.
     */
    private ShareBean shareBean;
    private LoginUserBean loginUserBean;

    @Override
    protected Class<VideoDetailActivityView> getDelegateClass() {
        return VideoDetailActivityView.class;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Any of these extras may be absent; the entity is then null, and getContent moves on to
        // the next one.
        contentUrl = extras.getString("url");
        feedsEntity = extras.getParcelable("feedsEntity");
        postersEntity = extras.getParcelable("poster");
        contentEntity = extras.getParcelable("contentEntity");
        plainTextsEntity = extras.getParcelable("plainTextsEntity");
        // The launching intent must carry this bean, because refreshLoginUser reads it without a
        // null check.
        loginUserBean = (LoginUserBean) extras.getSerializable("loginUserBean");
        refreshLoginUser();
    }

    /**
     * Copies the login flag, token and openid from loginUserBean into the shared LoginUserBean
     * instance, so later checks such as the send button's isLogin see the current user.
     */
    private void refreshLoginUser() {
        LoginUserBean.getInstance().setLogin(loginUserBean.isLogin());
        LoginUserBean.getInstance().setToken(loginUserBean.getToken());
        LoginUserBean.getInstance().setOpenid(loginUserBean.getOpenid());
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void doOnNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void doOnNetworkDisConnected() {

    }

    @Override
    protected void initViewsAndEvents() {

        // Both players sit in the layout, and selectVideoType later shows one and hides the other.
        youku_player = viewDelegate.get(R.id.youku_player);
        jc_player = viewDelegate.get(R.id.jc_player);

        title_ll = viewDelegate.get(R.id.title_ll);

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Weibo registration happens before any share can start; onNewIntent later hands Weibo's
        // reply to onResponse.
        mWeiboShareAPI.registerApp();

        likeIV = viewDelegate.get(R.id.like_iv);
        real_input_rl = viewDelegate.get(R.id.real_input_rl);

        scrollView = viewDelegate.get(R.id.scroll_view);
        followIV = viewDelegate.get(R.id.follow_btn);

        // One listener serves every id passed after it, and ids missing from that list never reach
        // this switch.
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_iv_ll:
                        if (shareBean != null) {
                            showShareView();
                        }
                        break;
                    case R.id.back_iv_ll:
                        viewDelegate.hideInput();
                        // While the Youku player is full screen, back returns it to the small view
                        // instead of leaving the page.
                        if (null != basePlayerManager && isOnFullScreen) {
                            basePlayerManager.goSmall();
                        } else {
                            finish();
                        }
                        break;
                    case R.id.like_iv_ll:
                        likeFeed();
                        break;
                    // All three publisher header views open the same publisher page; media_url and
                    // media_name are still null if getContent has not succeeded yet.
                    case R.id.media_icon_top:
                    case R.id.media_name_top:
                    case R.id.status_tv_top:
                        Bundle bundle = new Bundle();
                        bundle.putString("media_detail_url", media_url);
                        bundle.putString("media_name", media_name);
                        go(PublicNumberActivity.class, bundle);
                        break;
                    case R.id.follow_btn:
                        followMedia();
                        break;
                    case R.id.comment_panel:
                        viewDelegate.showInput();
                        break;
                    case R.id.comment_num_rl:
                        viewDelegate.scrollToComments();
                        break;
                    // Without a login, the text stays in the box while LoginActivity runs;
                    // NeedCallback asks it to return a result so onActivityResult can post that
                    // text.
                    case R.id.send_btn:
                        if(LoginUserBean.getInstance().isLogin()) {
                            postComment();
                        } else {
                            Bundle loginBundle = new Bundle();
                            loginBundle.putBoolean("NeedCallback", true);
                            goForResult(LoginActivity.class, GO_TO_LOGIN_FOR_COMMENT, loginBundle);
                        }
                        break;
                }
            }
        }, R.id.media_icon_top, R.id.media_name_top, R.id.status_tv_top, R.id.comment_panel, R.id.send_btn,
                R.id.follow_btn, R.id.like_iv_ll, R.id.share_iv_ll, R.id.back_iv_ll, R.id.comment_num_rl);

        // These three requests are sent without waiting on one another, so their callbacks may
        // arrive in any order.
        getContent(contentUrl);
        getHotComments();
        getComments(true);

        commentET = viewDelegate.get(R.id.comment_et);
        sendBtn = viewDelegate.get(R.id.send_btn);

        // The send button is enabled only while the box holds text, so a tap on send cannot post
        // an empty box.
        commentET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    sendBtn.setTextColor(getResources().getColor(R.color.index_bg));
                    sendBtn.setEnabled(true);
                } else {
                    sendBtn.setTextColor(getResources().getColor(R.color.grey_85));
                    sendBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only pull-up loading is on, and it waits for the user to pull; onLoadMore then fetches
        // the next page of comments.
        scrollView.setPullRefreshEnable(false);
        scrollView.setPullLoadEnable(true);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);
        offset = 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (basePlayerManager != null)
            basePlayerManager.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (basePlayerManager != null)
            basePlayerManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (basePlayerManager != null)
            basePlayerManager.onDestroy();
        if (as != null)
            as.dismiss();
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // An open comment panel takes every key first: the panel closes and the key is consumed.
        if(real_input_rl.getVisibility() == View.VISIBLE) {
            viewDelegate.hideInput();
            return true;
        }
        // The Youku manager sees the key next; if it says the activity should not handle the key,
        // a back press still finishes the page.
        if (null != basePlayerManager) {
            result = basePlayerManager.onKeyDown(keyCode, event);
            if (basePlayerManager.shouldCallSuperKeyDown()) {
                result = super.onKeyDown(keyCode, event);
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (basePlayerManager != null)
            basePlayerManager.onLowMemory();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (basePlayerManager != null)
            basePlayerManager.onPause();
        // Stops any JCVideoPlayer playback once the page leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (basePlayerManager != null)
            basePlayerManager.onResume();
    }

    @Override
    public boolean onSearchRequested() {
        return basePlayerManager != null ? basePlayerManager.onSearchRequested() : super.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != basePlayerManager)
            basePlayerManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (basePlayerManager != null)
            basePlayerManager.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent restarts the current Youku video when a player exists, then hands any Weibo
        // reply to onResponse.
        if (null != youkuPlayer) {
            youkuPlayer.playVideo(vid);
        }
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Given to the share panel and to Tencent.onActivityResultData; each outcome only shows a
     * toast.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            viewDelegate.showToast("QQ分享取消");
        }

        @Override
        public void onComplete(Object response) {
            viewDelegate.showToast("QQ分享成功");
        }

        @Override
        public void onError(UiError e) {
            viewDelegate.showToast("QQ分享失败");
        }
    };

    /**
     * Same role as qqShareListener, for shares to QQ Zone.
     */
    IUiListener qqZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            viewDelegate.showToast("QQ空间分享取消");
        }

        @Override
        public void onComplete(Object response) {
            viewDelegate.showToast("QQ空间分享成功");
        }

        @Override
        public void onError(UiError e) {
            viewDelegate.showToast("QQ空间分享失败");
        }
    };

    public void likeFeed() {
        if (liking) {
            return;
        }
        liking = true;
        RequestParams params;
        // The icon switches at once and the like flag flips only when the server answers. onError
        // restores the icon. Example: like=false sends PUT contentUrl/like and shows the kept
        // icon; success sets like=true. A second tap before the answer is ignored.
        if(like) {
            likeIV.setImageResource(R.mipmap.icon_like_normal);
            params = new RequestParams(contentUrl + "/unlike");
        } else {
            likeIV.setImageResource(R.mipmap.icon_like_keep);
            params = new RequestParams(contentUrl + "/like");
        }
        viewDelegate.startLikeAnim(likeIV);
        // onFinished runs after both success and error, so liking is cleared whichever way the
        // request ends.
        HttpRequest.getInstance().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(like) {
                    likeIV.setImageResource(R.mipmap.icon_like_normal);
                    viewDelegate.showToast(R.string.unlike_success_tip);
                    like = false;
                } else {
                    likeIV.setImageResource(R.mipmap.icon_like_keep);
                    viewDelegate.showToast(R.string.like_success_tip);
                    like = true;
                }

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(like) {
                    likeIV.setImageResource(R.mipmap.icon_like_keep);
                    viewDelegate.showToast(R.string.unlike_failed_tip);
                    like = true;
                } else {
                    likeIV.setImageResource(R.mipmap.icon_like_normal);
                    viewDelegate.showToast(R.string.like_failed_tip);
                    like = false;
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                liking = false;
            }
        });
    }

    /**
     * Unlike likeFeed, the icon changes only after the server answers, and a failure leaves both
     * icon and flag as they were, with no message.
     */
    public void followMedia() {
        RequestParams params;
        // Example: with follow=false and media_url M, this sends PUT M/follow, and success shows
        // the followed icon and sets follow=true.
        if(follow) {
            params = new RequestParams(media_url + "/unfollow");
        } else {
            params = new RequestParams(media_url + "/follow");
        }
        HttpRequest.getInstance().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(follow) {
                    followIV.setImageResource(R.mipmap.btn_followed_off);
                    viewDelegate.showToast(R.string.unfollow_success_tip);
                    follow = false;
                } else {
                    followIV.setImageResource(R.mipmap.btn_followed_on);
                    viewDelegate.showToast(R.string.follow_success_tip);
                    follow = true;
                }

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showShareView() {
        // The panel is built once, with the shareBean current at that moment, but its QQ listeners
        // and Weibo API are set again on every show.
        if (as == null) {
            as = new AndroidShare(this, shareBean, mTencent, this);
        }
        as.setQqListener(qqShareListener);
        as.setQqZoneListener(qqZoneShareListener);
        as.setmWeiboShareAPI(mWeiboShareAPI);
        as.show();
    }

    public void getContent(String url) {
        RequestParams params = new RequestParams(url);
        HttpRequest.getInstance().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG + "RESULT==>getContent==>", result);
                Gson gson = new Gson();
                FeedDetailBean feedDetailBean = gson.fromJson(result, FeedDetailBean.class);
                // Gson gives null for an empty body, and then nothing on the page is filled.
                if (feedDetailBean != null) {
                    feed_id = feedDetailBean.getFeed_id();
                    like = feedDetailBean.isUser_like();
                    media_url = feedDetailBean.getMedia_url();
                    media_name = feedDetailBean.getMedia_name();
                    follow = feedDetailBean.isMedia_follow();
                    viewDelegate.setContent(feedDetailBean);

                    String title = "";
                    String summ = "";

                    // Feed and poster entities share the content link from the detail response,
                    // while discover and plain-text entities share their own URLs. Poster and
                    // plain-text entries have no summary, so it stays empty. Example: with only
                    // postersEntity passed, the ShareBean is (content, poster title, "", poster
                    // image) and the header title is the poster title.
                    if (feedsEntity != null) {
                        shareBean = new ShareBean(feedDetailBean.getContent(),
                                feedsEntity.getTitle(),
                                feedsEntity.getSumm(),
                                feedsEntity.getSumm_img_url());
                        title = feedsEntity.getTitle();
                        summ = feedsEntity.getSumm();
                    } else if (postersEntity != null) {
                        shareBean = new ShareBean(feedDetailBean.getContent(),
                                postersEntity.getTitle(),
                                "",
                                postersEntity.getImg_url());
                        title = postersEntity.getTitle();
                        summ = "";
                    } else if (contentEntity != null) {
                        shareBean = new ShareBean(contentEntity.getSelf_url(),
                                contentEntity.getTitle(),
                                contentEntity.getSumm(),
                                contentEntity.getImg_url());
                        title = contentEntity.getTitle();
                        summ = contentEntity.getSumm();
                    } else if (plainTextsEntity != null) {
                        shareBean = new ShareBean(plainTextsEntity.getPlain_url(),
                                plainTextsEntity.getTitle(),
                                "",
                                "");
                        title = plainTextsEntity.getTitle();
                        summ = "";
                    }
                    viewDelegate.setTitleAndSumm(title, summ);
                    // Video setup waits for this response because the source URL only arrives with
                    // it.
                    selectVideoType(feedDetailBean.getSrc_url(), title);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG + "RESULT==>getContent==>", ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.e(TAG_LOG + "RESULT==>getContent==>", cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void selectVideoType(String src_url, String title) {
        if (!TextUtils.isEmpty(src_url)) {
            // Youku is tested before .mp4, so a URL containing both goes to the Youku player, and
            // a URL matching neither changes neither player.
            if (src_url.contains("youku")) {
                // The group is greedy and the dot is unescaped, and the loop keeps the last match.
                // Example: a URL ending in v_show/id_abc123.html?x=1 gives vid abc123.
                String regex = "id_(.*).html";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(src_url);
                while (matcher.find()) {
                    vid = matcher.group(1);
                }
                // When no id is found, vid keeps its earlier value, empty at first, and no player
                // is built.
                if (!TextUtils.isEmpty(vid)) {
                    jc_player.setVisibility(View.GONE);
                    title_ll.setVisibility(View.VISIBLE);
                    youku_player.setVisibility(View.VISIBLE);
                    initYouKuVideo();
                }
            } else if (src_url.contains(".mp4")) {
                jc_player.setVisibility(View.VISIBLE);
                title_ll.setVisibility(View.GONE);
                youku_player.setVisibility(View.GONE);
                initNormalVideo(src_url, title);
            }
        }
    }

    private void initNormalVideo(String src_url, String title) {
        jc_player.setUp(src_url, "", title, this);
        // Simulates a tap on the player's start button so the video begins without user input.
        jc_player.onClick(jc_player.findViewById(R.id.start));
    }

    private void initYouKuVideo() {
        // Playback starts only when the manager reports a ready player, and vid is read at that
        // time.
        basePlayerManager = new YoukuBasePlayerManager(this) {
            @Override
            public void setPadHorizontalLayout() {
            }

            @Override
            public void onInitializationSuccess(YoukuPlayer player) {
                addPlugins();
                youkuPlayer = player;
                youkuPlayer.playVideo(vid);
            }

            @Override
            public void onSmallscreenListener() {
                isOnFullScreen = false;
            }

            // Full screen hides the comment input and any open share panel so they do not cover
            // the video.
            @Override
            public void onFullscreenListener() {
                isOnFullScreen = true;
                viewDelegate.hideInput();
                if (as != null)
                    as.dismiss();
            }

        };
        // The manager is created here, after the page is set up, so its onCreate is called by hand
        // before the view delegate attaches it to the layout.
        basePlayerManager.onCreate();
        viewDelegate.initYouKuVideoPlayer(basePlayerManager);
    }

    public void getHotComments(){
        // Hot comments come from contentUrl/updates/top in one request without paging, and a
        // failure leaves that section unchanged.
        RequestParams params = new RequestParams(contentUrl + "/updates/top");
        HttpRequest.getInstance().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG + "RESULT==>getHotComment==>", result);
                Gson gson = new Gson();
                CommentBean commentBean = gson.fromJson(result, CommentBean.class);
                viewDelegate.setHotComments(commentBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Asks for up to 10 comments starting at offset, and refresh is passed through to the view
     * with the result. onFinished stops the scroll view's loading state whether the request
     * succeeded or failed.
     */
    public void getComments(final boolean refresh){
        RequestParams params = new RequestParams(contentUrl + "/updates");
        params.addQueryStringParameter("limits", "10");
        params.addQueryStringParameter("offset", "" + offset);
        HttpRequest.getInstance().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG + "RESULT==>getComment==>", result);
                Gson gson = new Gson();
                CommentBean commentBean = gson.fromJson(result, CommentBean.class);
                if(commentBean != null && commentBean.getUpdates() != null) {
                    // Example: the first page returns 10 updates, offset becomes 10, and the next
                    // pull asks for offset=10; a response without an updates list changes nothing.
                    offset += commentBean.getUpdates().size();
                    viewDelegate.setComments(refresh, commentBean);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                onLoad();
            }
        });
    }

    public void postComment() {
        try {
            // Comments are posted to the same updates path that getComments reads.
            RequestParams params = new RequestParams(contentUrl + "/updates");
            JSONObject jsonComment = new JSONObject();
            jsonComment.put("feed_id", feed_id);
            jsonComment.put("content", commentET.getText().toString());
            // The fields are wrapped under an update key. Example: feed_id f1 and text hi give
            // {"update":{"feed_id":"f1","content":"hi"}}. A null feed_id, as before getContent
            // succeeds, is left out by JSONObject.put.
            params.setBodyContent("{\"update\":" + jsonComment.toString() + "}");
            HttpRequest.getInstance().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.e(TAG_LOG + "RESULT==>postComment==>", result);
                    // Success reloads hot comments and fetches more of the list from the current
                    // offset, then scrolls to the comments; the box text is not cleared here.
                    viewDelegate.showToast(R.string.comment_success);
                    viewDelegate.hideInput();
                    getHotComments();
                    getComments(false);
                    viewDelegate.scrollToComments();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    viewDelegate.showToast("评论失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ share request code
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
        // QZone share request code
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqZoneShareListener);
        }
        // Only a successful login result goes on to post the comment; a cancelled login leaves the
        // text unposted and shows no message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GO_TO_LOGIN_FOR_COMMENT:
                    // The returned bean replaces the one from the launching intent, so
                    // refreshLoginUser copies the new token into the shared instance before the
                    // post.
                    if(data != null) {
                        loginUserBean = (LoginUserBean) data.getSerializableExtra("loginUserBean");
                        if(loginUserBean != null && loginUserBean.isLogin()) {
                            refreshLoginUser();
                            postComment();
                        } else {
                            viewDelegate.showToast("评论失败");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // Weibo result codes 0, 1 and 2 each get their own toast, and any other code shows
            // nothing.
            switch (baseResp.errCode) {
                case 0:
                    viewDelegate.showToast("新浪微博分享成功");
                    break;
                case 1:
                    viewDelegate.showToast("新浪微博分享取消");
                    break;
                case 2:
                    viewDelegate.showToast("新浪微博分享失败");
                    break;
            }
        }
    }

    /**
     * Pull-down refresh is turned off in initViewsAndEvents, so this callback has nothing to do.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The next page is fetched after an 800 ms delay, through a Handler on the calling
        // thread's looper.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        getComments(false);
                        break;
                }
            }
        }.sendEmptyMessageDelayed(0, 800);
    }

    /**
     * Clears both loading indicators of the scroll view; getComments calls it from onFinished.
     */
    private void onLoad() {
        scrollView.stopRefresh();
        scrollView.stopLoadMore();
    }

    /**
     * Receives the Youku player plugin's title event through the event bus that isBindEventBus
     * turns on, and shows or hides the title bar to match.
     */
    public void onEventMainThread(PluginSimplePlayer.ShowTitleEvent showTitleEvent) {
        if (showTitleEvent.isShow) {
            title_ll.setVisibility(View.VISIBLE);
        } else {
            title_ll.setVisibility(View.GONE);
        }
    }

}
