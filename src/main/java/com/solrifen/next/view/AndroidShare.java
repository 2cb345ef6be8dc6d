/*
 * A dialog anchored toward the bottom of the screen shows a grid of seven share targets. Tapping
 * one sends the ShareBean's title, summary, link and image to WeChat (timeline, chat or
 * favorites), QQ, QZone or Weibo, or copies the link to the clipboard, and then closes the dialog.
 * onCreate builds the item list before binding the adapter, so a grid position matches the order
 * the items were added, which is what the switch in onItemClick relies on. The QQ and QZone
 * listeners and the Weibo API come in through setters after construction and must be set before a
 * tap. All WeChat calls go through the static NEXTApplication.weixinApi.
 */
package com.solrifen.next.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.gu.baselibrary.utils.LogUtils;
import com.gu.baselibrary.utils.ScreenUtils;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.solrifen.next.NEXTApplication;
import com.solrifen.next.R;
import com.solrifen.next.bean.ShareBean;
import com.solrifen.next.bean.ShareItemBean;
import com.solrifen.next.ui.adapter.ShareDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享对话框
 */

public class AndroidShare extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Filled by initData; its index order (0 timeline to 6 copy) is the contract with the position
     * switch in onItemClick.
     */
    private List<ShareItemBean> shareItemBeanList = null;
    private ShareDialogAdapter mAdapter;
    private GridView share_gv;
    private Context context;
    private ShareBean shareBean;
    private View rootView;

    private Activity activity;
    private IUiListener qqListener;//qq回调监听
    private IUiListener qqZoneListener;//qq空间回调监听
    private IWeiboShareAPI mWeiboShareAPI;
    private Tencent mTencent;

    /**
     * context is used for toasts and the clipboard, while activity is what the QQ and Weibo calls
     * receive and what supplies resources and the PackageManager.
     */
    public AndroidShare(Context context, ShareBean shareBean, Tencent tencent, Activity activity) {
        super(context, R.style.shareDialogTheme);
        this.shareBean = shareBean;
        this.context = context;
        mTencent = tencent;
        this.activity = activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is created below, or the adapter would be handed a null
        // list.
        initData();
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);
        setContentView(rootView);
        share_gv = (GridView) rootView.findViewById(R.id.share_gv);
        mAdapter = new ShareDialogAdapter(getContext(), R.layout.item_dialog_share, shareItemBeanList);
        share_gv.setAdapter(mAdapter);
        share_gv.setOnItemClickListener(this);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Full width, wrapped height and a y offset equal to the screen height push the sheet
        // toward the lower edge; final placement also depends on shareDialogTheme.
        wl.y = ScreenUtils.getScreenHeight(getContext());
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the dialog's window.
        onWindowAttributesChanged(wl);
    }

    // 初始化分享条目
    private void initData() {
        // Seven items; the add order at the end of this method fixes their grid positions 0 to 6.
        shareItemBeanList = new ArrayList<>();
        ShareItemBean weixinpengyouquan = new ShareItemBean(R.mipmap.weixinpengyouquan_icon,
                "微信朋友圈");
        ShareItemBean weixinhaoyou = new ShareItemBean(R.mipmap.weixinhaoyou_icon,
                "微信好友");
        ShareItemBean weixinshouchang = new ShareItemBean(R.mipmap.weixinshouchang_icon,
                "微信收藏");
        ShareItemBean mobileqq = new ShareItemBean(R.mipmap.qq_icon,
                "手机QQ");
        ShareItemBean qqzone = new ShareItemBean(R.mipmap.qqzone_icon,
                "QQ空间");
        ShareItemBean sinaweibo = new ShareItemBean(R.mipmap.weibo_icon,
                "新浪微博");
        ShareItemBean copy = new ShareItemBean(R.mipmap.copy_icon,
                "复制链接");
        shareItemBeanList.add(weixinpengyouquan);
        shareItemBeanList.add(weixinhaoyou);
        shareItemBeanList.add(weixinshouchang);
        shareItemBeanList.add(mobileqq);
        shareItemBeanList.add(qqzone);
        shareItemBeanList.add(sinaweibo);
        shareItemBeanList.add(copy);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no share content the early return also skips dismiss, so the dialog stays open.
        if (shareBean == null) {
            return;
        }
        switch (position) {
            // 分享到微信朋友圈
            case 0:
                // isInstallWeixin shows its own toast when WeChat is missing; the dialog still
                // dismisses afterward.
                if (isInstallWeixin()) {
                    sendToFriendCircle();
                }
                break;
            // 分享给微信好友
            case 1:
                if (isInstallWeixin()) {
                    sendToWX(SendMessageToWX.Req.WXSceneSession);
                }
                break;
            // 分享到微信收藏
            case 2:
                if (isInstallWeixin()) {
                    sendToWX(SendMessageToWX.Req.WXSceneFavorite);
                }
                break;
            // 分享给手机qq好友
            case 3:
                // Declared final so the posted Runnable can read it; the keys are the string names
                // the Tencent share call reads.
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", shareBean.getTitle());
                params.putString("summary", shareBean.getSummary());
                params.putString("targetUrl", shareBean.getShareUrl());
                // The image key is added only when an image URL is present, so a share without one
                // carries just text and link.
                if (!TextUtils.isEmpty(shareBean.getImgUrl())) {
                    params.putString("imageUrl", shareBean.getImgUrl());
                }
                params.putString("appName", getApplicationName());
                // The call is posted to the SDK's main-thread handler, and mTencent is checked
                // only when the Runnable runs; a null Tencent silently skips the share.
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTencent != null) {
                            mTencent.shareToQQ(activity, params, qqListener);
                        }
                    }
                });
                break;
            // 分享到qq空间
            case 4:
                final Bundle qzoneParams = new Bundle();
                qzoneParams.putInt("req_type", 1);
                qzoneParams.putString("title", shareBean.getTitle());
                qzoneParams.putString("summary", shareBean.getSummary());
                qzoneParams.putString("targetUrl", shareBean.getShareUrl());
                // QZone takes images as a list, so the single URL is wrapped in a one-element
                // ArrayList.
                if (!TextUtils.isEmpty(shareBean.getImgUrl())) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(shareBean.getImgUrl());//图片链接ArrayList
                    qzoneParams.putStringArrayList("imageUrl", imageUrls);
                }
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTencent != null) {
                            mTencent.shareToQzone(activity, qzoneParams, qqZoneListener);
                        }
                    }
                });
                break;
            // 分享到新浪微博
            case 5:
                // Needs mWeiboShareAPI to have been set through setmWeiboShareAPI before the tap.
                goSinaShare();
                break;
            case 6:
                //复制链接，加入粘贴板
                copy(shareBean.getShareUrl(), context);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Runs for every position once shareBean is non-null, including when WeChat is absent or
        // the QQ share is still queued.
        dismiss();
    }

    // 分享到新浪微薄
    private void goSinaShare() {
        LogUtils.e("share_debug", "goSinaShare");
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getTextObj();
        weiboMessage.mediaObject = getWebpageObj();

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds, as a string, tags this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        mWeiboShareAPI.sendRequest(activity, request);
    }


    /**
     * 获取分享的文本模板。
     *
     * @return 分享的文本模板。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = shareBean.getTitle();
        return textObject;
    }

    /**
     * 获取分享的多媒体模板。
     *
     * @return 分享的多媒体模板。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID on each call, so every webpage object gets its own identify value.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareBean.getTitle();
        mediaObject.description = shareBean.getSummary();

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.app_icon);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = shareBean.getShareUrl();//分享连接
        return mediaObject;
    }

    // 分享到微信好友或收藏
    private void sendToWX(int scene) {
        // WeChat chat and favorite shares are plain text: the share URL serves as both body and
        // description, and title, summary and image are not sent.
        final WXTextObject textObj = new WXTextObject();
        textObj.text = shareBean.getShareUrl();

        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = shareBean.getShareUrl();

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example, a timestamp of 12345 gives the transaction "text12345".
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene;

        NEXTApplication.weixinApi.sendReq(req);
    }

    // 分享到微信朋友圈
    private void sendToFriendCircle() {
        // Timeline sharing is attempted only when the installed WeChat reports an API level at or
        // above this threshold; otherwise only a toast is shown.
        if (NEXTApplication.weixinApi.getWXAppSupportAPI() >= 0x21020001) {
            final WXTextObject textObj = new WXTextObject();
            textObj.text = shareBean.getShareUrl();

            final WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = shareBean.getShareUrl();

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            NEXTApplication.weixinApi.sendReq(req);
        } else {
            Toast.makeText(NEXTApplication.getInstance(), "请升级微信应用", Toast.LENGTH_LONG).show();
        }
    }

    // 判断是否安装微信
    private boolean isInstallWeixin() {
        // Returns false after toasting when WeChat is absent, so callers just skip the send.
        if (!NEXTApplication.weixinApi.isWXAppInstalled()) {
            Toast.makeText(NEXTApplication.getInstance(), "请先安装微信", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Prefixes the type to the current millisecond time; a null type yields only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

    }

    //获取应用名称
    private String getApplicationName() {
        // Reads the label of this app's package through the activity's PackageManager; any failure
        // is printed and an empty string is returned rather than null.
        String applicationName = null;
        try {
            applicationName = activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(), 0).applicationInfo.loadLabel(activity.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(applicationName)) {
            applicationName = "";
        }
        return applicationName;
    }

    /**
     * 复制
     *
     * @param content
     * @param context
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // content must be non-null because it is trimmed before being placed on the clipboard.
        cmb.setText(content.trim());
    }

    /**
     * Passed to shareToQQ when the posted Runnable runs, so it must be set before the QQ item is
     * tapped.
     */
    public void setQqListener(IUiListener qqListener) {
        this.qqListener = qqListener;
    }

    /**
     * Passed to shareToQzone, so it must be set before the QZone item is tapped.
     */
    public void setQqZoneListener(IUiListener qqZoneListener) {
        this.qqZoneListener = qqZoneListener;
    }

    /**
     * Used directly by goSinaShare; must be set before the Weibo item is tapped.
     */
    public void setmWeiboShareAPI(IWeiboShareAPI mWeiboShareAPI) {
        this.mWeiboShareAPI = mWeiboShareAPI;
    }
}
