/*
 * Shows the detail page for one content item. It loads the item from the URL passed in the extras,
 * then lets the user like it, follow its media account, comment on it, and share it to WeChat, QQ,
 * QQ Zone or Weibo. getBundleExtras runs first and copies the passed login state into the
 * LoginUserBean singleton. initViewsAndEvents then wires the clicks and starts the content,
 * hot-comment and first comment-page requests. The getContent callback fills feed_id, like,
 * follow, the media fields and shareBean, which the click handlers read later. A comment attempted
 * while logged out resumes in onActivityResult after login.
 */
package com.solrifen.next.ui.activity.p.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gu.baselibrary.baseui.presenter.BaseActivityPresenter;
import com.gu.baselibrary.utils.LogUtils;
import com.gu.baselibrary.utils.NetUtils;
import com.gu.baselibrary.view.xlistview.XScrollView;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.solrifen.next.NEXTApplication;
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
import com.solrifen.next.ui.activity.v.detail.DetailActivityView;
import com.solrifen.next.view.AndroidShare;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Keeps the page state and makes the network calls, while DetailActivityView, reached through
 * viewDelegate, supplies the views and UI helpers. The class also receives Weibo share results and
 * the scroll view's load-more events.
 */
public class DetailActivity extends BaseActivityPresenter<DetailActivityView> implements
        IWeiboHandler.Response, XScrollView.IXScrollViewListener {

    /**
     * Request code passed to goForResult for LoginActivity; onActivityResult matches it to send
     * the pending comment once login succeeds.
     */
    private static final int GO_TO_LOGIN_FOR_COMMENT = 1;

    private WebView webView;
    private AndroidShare as;
    private ImageView likeIV;
    private ImageView likeIVBottom;
    private TextView likeTV;
    private TextView sendBtn;
    private ImageView followIV;
    /**
     * Built in the getContent callback and null until then; every share click branch checks it
     * before doing anything.
     */
    private ShareBean shareBean;
    private EditText commentET;
    private XScrollView scrollView;
    private RelativeLayout real_input_rl;

    /**
     * Set from the content response and sent in the comment body by postComment, so it stays null
     * until that response arrives.
     */
    private String feed_id;
    /**
     * Base URL of the media account: followMedia appends /follow or /unfollow to it, and the
     * media_view click passes it to PublicNumberActivity.
     */
    private String media_url;
    /**
     * Follow state seeded by getContent; followMedia flips it only after the server confirms the
     * change.
     */
    private boolean follow;
    private String media_name;
    private String original_url;
    private OtherDiscoverBean.ViewEntity.ContentEntity contentEntity;
    //活动
    private PosterBean.PostersEntity postersEntity;
    //动态
    private FeedBean.FeedsEntity feedsEntity;
    //透传内容
    private OtherDiscoverBean.ViewEntity.ContentEntity.PlainTextsEntity plainTextsEntity;

    private Tencent mTencent;
    private IWeiboShareAPI mWeiboShareAPI;
    //评论的偏移量
    private int offset;

    /**
     * Detail endpoint from the "url" extra; the like, unlike, comment and hot-comment endpoints
     * are all built by appending a path to it.
     */
    private String contentUrl;

    /**
     * Server-confirmed like state. likeFeed changes the icons and count before the request, but
     * this flag flips only in the success callback.
     */
    private boolean like;
    /**
     * True while a like or unlike request is on its way; taps meanwhile are ignored.
     */
    private boolean liking;
    /**
     * Login data handed in by the caller, or returned by LoginActivity; refreshLoginUser copies it
     * into the singleton.
     */
    private LoginUserBean loginUserBean;

    @Override
    protected Class<DetailActivityView> getDelegateClass() {
        return DetailActivityView.class;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Of the four entity extras, only the first non-null one in the order feed, poster,
        // content, plain text is used later, to build the share data.
        contentUrl = extras.getString("url");
        feedsEntity = extras.getParcelable("feedsEntity");
        postersEntity = extras.getParcelable("poster");
        contentEntity = extras.getParcelable("contentEntity");
        plainTextsEntity = extras.getParcelable("plainTextsEntity");
        loginUserBean = (LoginUserBean) extras.getSerializable("loginUserBean");
        refreshLoginUser();
    }

    /**
     * Copies the login flag, token and openid into the shared singleton, whose isLogin the send
     * button checks. loginUserBean must be non-null here, or isLogin() throws a
     * NullPointerException.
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
        return false;
    }

    @Override
    protected void doOnNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void doOnNetworkDisConnected() {

    }

    @Override
    protected void initViewsAndEvents() {
        // Both SDK handles are created before any click can reach the share code, which hands them
        // to AndroidShare.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        likeIV = viewDelegate.get(R.id.like_iv);
        likeIVBottom = viewDelegate.get(R.id.like_iv_bottom);
        likeTV = viewDelegate.get(R.id.like_tv);
        real_input_rl = viewDelegate.get(R.id.real_input_rl);
        scrollView = viewDelegate.get(R.id.scroll_view);
        followIV = viewDelegate.get(R.id.follow_btn);
        webView = viewDelegate.get(R.id.web_view);
        // One listener serves every id listed after it and branches on the clicked view's id.
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.exit_iv_ll:
                        viewDelegate.hideInput();
                        DetailActivity.this.finish();
                        break;
                    case R.id.media_view:
                        Bundle bundle = new Bundle();
                        bundle.putString("media_detail_url", media_url);
                        bundle.putString("media_name", media_name);
                        go(PublicNumberActivity.class, bundle);
                        break;
                    case R.id.share_iv_ll:
                        if (shareBean != null) {
                            showShareView();
                        }
                        break;
                    case R.id.weixin_share_rl:
                        if (shareBean != null) {
                            sendToWX(SendMessageToWX.Req.WXSceneSession);
                        }
                        break;
                    case R.id.weixinpengyouquan_share_rl:
                        if (shareBean != null) {
                            sendToFriendCircle();
                        }
                        break;
                    case R.id.like_iv_ll:
                    case R.id.like_rl:
                        likeFeed();
                        break;
                    case R.id.comment_panel:
                        viewDelegate.showInput();
                        break;
                    case R.id.comment_num_rl:
                        viewDelegate.scrollToComments();
                        break;
                    // A logged-out user is sent to LoginActivity with NeedCallback set; the typed
                    // text stays in commentET and is posted from onActivityResult once login
                    // returns.
                    case R.id.send_btn:
                        if (LoginUserBean.getInstance().isLogin()) {
                            postComment();
                        } else {
                            bundle = new Bundle();
                            bundle.putBoolean("NeedCallback", true);
                            goForResult(LoginActivity.class, GO_TO_LOGIN_FOR_COMMENT, bundle);
                        }
                        break;
                    case R.id.original_link_tv:
                        bundle = new Bundle();
                        bundle.putString("url", original_url);
                        go(CustomWebActivity.class, bundle);
                        break;
                    case R.id.follow_btn:
                        followMedia();
                        break;
                }
            }
        }, R.id.exit_iv_ll, R.id.media_view, R.id.share_iv_ll, R.id.weixin_share_rl,
                R.id.weixinpengyouquan_share_rl, R.id.like_iv_ll, R.id
                .comment_panel, R.id.send_btn, R.id.original_link_tv, R.id.follow_btn, R.id
                .like_rl, R.id.comment_num_rl);
        LogUtils.e(TAG_LOG, "initViewsAndEvents==>");
        // These three requests run at the same time and can finish in any order; each callback
        // updates its own part of the view.
        getContent(contentUrl);
        getHotComments();
        getComments(true);

        commentET = viewDelegate.get(R.id.comment_et);
        sendBtn = viewDelegate.get(R.id.send_btn);
        commentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only while the box holds at least one character, so
                // the button never submits an empty comment.
                if (s.length() > 0) {
                    sendBtn.setTextColor(getResources().getColor(R.color.index_bg));
                    sendBtn.setEnabled(true);
                } else {
                    sendBtn.setTextColor(getResources().getColor(R.color.grey_85));
                    sendBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only pull-up loading is on, so onLoadMore fetches further comment pages and onRefresh
        // never has work.
        scrollView.setPullRefreshEnable(false);
        scrollView.setPullLoadEnable(true);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);

        // getComments(true) above already read offset, which is 0 by default, when it built its
        // query; its callback adds the page size to this field later.
        offset = 0;
    }

    /**
     * @see {@link Activity#onNewIntent}
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Weibo returns a share result by delivering a new intent to this activity;
        // handleWeiboResponse parses it and calls onResponse on this object.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    //点赞，取消点赞
    public void likeFeed() {
        // The liking flag drops repeat taps while a request is pending; onFinished clears it once
        // the request ends.
        if (liking) {
            return;
        }
        liking = true;
        RequestParams requestParams;
        // The view changes before the request, based on the current like value. For example, with
        // a count of 12 and like false, the view shows 13 and a PUT to .../like is sent. On
        // success like becomes true; on error the icons revert and the count goes back to 12. The
        // count text must parse as an integer, or parseInt throws.
        if (like) {
            likeIV.setImageResource(R.mipmap.icon_like_normal);
            likeIVBottom.setImageResource(R.mipmap.icon_like_off);
            likeTV.setText("" + (Integer.parseInt(likeTV.getText().toString()) - 1));
            requestParams = new RequestParams(contentUrl + "/unlike");
        } else {
            likeIV.setImageResource(R.mipmap.icon_like_keep);
            likeIVBottom.setImageResource(R.mipmap.icon_like_on);
            likeTV.setText("" + (Integer.parseInt(likeTV.getText().toString()) + 1));
            requestParams = new RequestParams(contentUrl + "/like");
        }
        viewDelegate.startLikeAnim(likeIV);
        viewDelegate.startLikeAnim(likeIVBottom);

        HttpRequest.getInstance().request(HttpMethod.PUT, requestParams, new
                Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // like still holds the state from before the tap here, so this branch
                        // matches the request that was sent.
                        if (like) {
                            likeIV.setImageResource(R.mipmap.icon_like_normal);
                            likeIVBottom.setImageResource(R.mipmap.icon_like_off);
                            viewDelegate.showToast(R.string.unlike_success_tip);
                            like = false;
                        } else {
                            likeIV.setImageResource(R.mipmap.icon_like_keep);
                            likeIVBottom.setImageResource(R.mipmap.icon_like_on);
                            viewDelegate.showToast(R.string.like_success_tip);
                            like = true;
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Error restores the icons from before the tap and undoes the early count
                        // change, leaving like at its old value.
                        if (like) {
                            likeIV.setImageResource(R.mipmap.icon_like_keep);
                            likeIVBottom.setImageResource(R.mipmap.icon_like_on);
                            viewDelegate.showToast(R.string.unlike_failed_tip);
                            likeTV.setText("" + (Integer.parseInt(likeTV.getText().toString()) +
                                    1));
                            like = true;
                        } else {
                            likeIV.setImageResource(R.mipmap.icon_like_normal);
                            likeIVBottom.setImageResource(R.mipmap.icon_like_off);
                            viewDelegate.showToast(R.string.like_failed_tip);
                            likeTV.setText("" + (Integer.parseInt(likeTV.getText().toString()) -
                                    1));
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
     * Unlike likeFeed, nothing changes on screen until the server answers: the icon and the follow
     * flag change only on success, and an error leaves both as they were with no message.
     */
    public void followMedia() {
        RequestParams requestParams;
        if (follow) {
            requestParams = new RequestParams(media_url + "/unfollow");
        } else {
            requestParams = new RequestParams(media_url + "/follow");
        }
        HttpRequest.getInstance().request(HttpMethod.PUT, requestParams, new
                Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (follow) {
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
        // The share panel is created once and reused; the QQ listeners and the Weibo handle are
        // attached again on every show.
        if (as == null) {
            as = new AndroidShare(this, shareBean, mTencent, this);
        }
        as.setQqListener(qqShareListener);
        as.setQqZoneListener(qqZoneShareListener);
        as.setmWeiboShareAPI(mWeiboShareAPI);
        as.show();
    }

    /**
     * Fetches the detail JSON, parses it with Gson into a FeedDetailBean and stores the values the
     * other handlers need; errors and cancels are only logged.
     */
    public void getContent(String url) {
        RequestParams requestParams = new RequestParams(url);

        HttpRequest.getInstance().request(HttpMethod.GET, requestParams, new
                Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e(TAG_LOG + "RESULT==>getContent==>", result);
                        Gson gson = new Gson();
                        FeedDetailBean feedDetailBean = gson.fromJson(result, FeedDetailBean.class);
                        if (feedDetailBean != null) {
                            feed_id = feedDetailBean.getFeed_id();
                            like = feedDetailBean.isUser_like();
                            media_url = feedDetailBean.getMedia_url();
                            media_name = feedDetailBean.getMedia_name();
                            follow = feedDetailBean.isMedia_follow();
                            original_url = feedDetailBean.getSrc_url();
                            viewDelegate.setContent(feedDetailBean);
                            // Share data comes from the first non-null extra in the order feed,
                            // poster, content, plain text, with an empty string where that source
                            // has no summary or image. If no extra was passed, shareBean stays
                            // null and the share buttons do nothing.
                            if (feedsEntity != null) {
                                shareBean = new ShareBean(feedDetailBean.getContent(), feedsEntity
                                        .getTitle(),
                                        feedsEntity.getSumm(), feedsEntity.getSumm_img_url());
                            } else if (postersEntity != null) {
                                shareBean = new ShareBean(feedDetailBean.getContent(),
                                        postersEntity.getTitle(), "", postersEntity
                                        .getImg_url());
                            } else if (contentEntity != null) {
                                shareBean = new ShareBean(contentEntity.getSelf_url(), contentEntity
                                        .getTitle(), contentEntity.getSumm(), contentEntity
                                        .getImg_url());
                            } else if (plainTextsEntity != null) {
                                shareBean = new ShareBean(plainTextsEntity.getPlain_url(),
                                        plainTextsEntity.getTitle(), "", "");
                            }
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


    /**
     * QQ分享回调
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
     * QQ空间分享回调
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

    /**
     * Sends the same text message as sendToWX but to the Timeline scene, and only when the
     * installed WeChat reports a support level at or above the value checked below; otherwise it
     * shows an upgrade toast.
     */
    private void sendToFriendCircle() {
        // 朋友圈分享所需的最低微信 SDK 版本
        if (NEXTApplication.weixinApi.getWXAppSupportAPI() >= 553779201) {
            //初始化一个WXTextObject对象
            WXTextObject textObj = new WXTextObject();
            // Both the text and the description carry the share URL, so the message is plain text.
            textObj.text = shareBean.getShareUrl();

            //用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = shareBean.getShareUrl();

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text"); //transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            //调用api接口发送数据到微信
            NEXTApplication.weixinApi.sendReq(req);
        } else {
            Toast.makeText(NEXTApplication.getInstance(), "请升级微信应用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the share URL as a text message to whatever WeChat scene type names; the session
     * button passes WXSceneSession. Unlike sendToFriendCircle, this method makes no support-level
     * check.
     */
    private void sendToWX(int type) {
        //初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareBean.getShareUrl();

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = shareBean.getShareUrl();

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = type;

        //调用api接口发送数据到微信
        NEXTApplication.weixinApi.sendReq(req);
    }

    /**
     * Builds the request tag by appending the current millisecond count to type, so "text" becomes
     * "text" followed by those digits; a null type yields the digits alone. Two calls in the same
     * millisecond give the same tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System
                .currentTimeMillis();
    }

    /**
     * Back first walks the WebView's history, then closes the comment input if it is open, and
     * only then finishes. Returning true consumes the key so the default back handling does not
     * run as well; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (real_input_rl.getVisibility() == View.VISIBLE) {
                        viewDelegate.hideInput();
                    } else {
                        finish();
                    }
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is removed from the scroll view's content layout before destroy(), so it is
        // no longer attached to a view hierarchy when it is torn down.
        scrollView.getmContentLayout().removeView(webView);
        webView.destroy();

        // as exists only if the share panel was opened at least once.
        if (as != null) {
            as.dismiss();
        }

        System.exit(0);
    }

    /**
     * @see {@link IWeiboHandler.Response#onResponse}
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // A null response, or any errCode other than the three handled below, shows nothing.
        if (baseResp != null) {
            // 0: 成功, 1: 取消, 2: 失败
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
     * Loads the top comments from /updates/top with no paging parameters and hands the parsed
     * CommentBean straight to the view; failures are ignored.
     */
    public void getHotComments() {
        RequestParams requestParams = new RequestParams(contentUrl + "/updates/top");

        HttpRequest.getInstance().request(HttpMethod.GET, requestParams, new
                Callback.CommonCallback<String>() {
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
     * Asks for 10 comments ("limits") starting at offset, then advances offset by the number
     * returned. For example, a first page of 10 moves offset to 10, so the next call asks from 10,
     * and a following page of 3 moves it to 13. refresh is only forwarded to setComments.
     */
    public void getComments(final boolean refresh) {
        RequestParams requestParams = new RequestParams(contentUrl + "/updates");
        requestParams.addQueryStringParameter("limits", "10");
        requestParams.addQueryStringParameter("offset", "" + offset);
        HttpRequest.getInstance().request(HttpMethod.GET, requestParams, new
                Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e(TAG_LOG + "RESULT==>getComment==>", result);
                        Gson gson = new Gson();
                        CommentBean commentBean = gson.fromJson(result, CommentBean.class);
                        // A null body or update list leaves offset and the view unchanged.
                        if (commentBean != null && commentBean.getUpdates() != null) {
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
                        // onLoad runs after success, error and cancel alike, so the scroll view's
                        // loading state is stopped whatever the outcome.
                        onLoad();
                    }
                });
    }

    /**
     * Pull-to-refresh is disabled in initViewsAndEvents, so this callback has nothing to do.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Posts a message to a Handler on the calling thread's Looper; after 800 ms it loads the next
     * page with refresh false, and getComments then advances offset.
     */
    @Override
    public void onLoadMore() {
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
     * Ends both the refresh and the load-more states on the scroll view.
     */
    private void onLoad() {
        scrollView.stopRefresh();
        scrollView.stopLoadMore();
    }

    /**
     * Posts the text in commentET together with feed_id to /updates, wrapped as {"update": {...}}.
     * feed_id comes from getContent; while it is still null, JSONObject.put leaves the feed_id key
     * out of the object.
     */
    public void postComment() {
        try {
            RequestParams requestParams = new RequestParams(contentUrl + "/updates");
            JSONObject jsonComment = new JSONObject();
            jsonComment.put("feed_id", feed_id);
            jsonComment.put("content", commentET.getText().toString());
            requestParams.setBodyContent("{\"update\":" + jsonComment.toString() + "}");
            HttpRequest.getInstance().request(HttpMethod.POST, requestParams, new
                    Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.e(TAG_LOG + "RESULT==>postComment==>", result);
                            viewDelegate.showToast(R.string.comment_success);
                            viewDelegate.hideInput();
                            // After a successful post both lists reload; getComments(false)
                            // resumes from the current offset rather than starting again at zero.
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
            // A JSONException while building the body is only printed, and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // QQ and QQ Zone share results come back through this callback and are passed to the
        // listener that matches the request code.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqZoneShareListener);
        }

        // After a login started for commenting, the returned user is copied into the singleton and
        // the comment still in commentET is posted. A missing or logged-out user shows the failure
        // toast, and a null intent does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GO_TO_LOGIN_FOR_COMMENT:
                    if (data != null) {
                        loginUserBean = (LoginUserBean) data.getSerializableExtra("loginUserBean");
                        if (loginUserBean != null && loginUserBean.isLogin()) {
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

}
