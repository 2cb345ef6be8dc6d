/*
 * Handles WeChat login. loginAsWechat keeps the listener in a static field and sends an auth
 * request tagged with WX_LOGIN_STATE through NEXTApplication.weixinApi, or shows a toast when
 * WeChat is not installed. WeChat then starts this activity, which hands its intent to the SDK so
 * onResp runs, and finishes right away. When a successful reply carries the matching state, its
 * code is exchanged for an access token over HTTP GET. The response text, or an error, then
 * reaches the listener.
 */
package com.solrifen.next.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.solrifen.next.NEXTApplication;
import com.solrifen.next.http.HttpRequest;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static String WX_LOGIN_STATE = "wechat_auth_login";
    /**
     * Kept static so the listener survives from loginAsWechat to the later activity instance. Each
     * new call replaces it.
     */
    public static WxEventListener wxListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NEXTApplication.weixinApi.handleIntent(getIntent(), this);
        // The activity shows no UI and finishes right after handing the intent to the SDK.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the new intent, so handleIntent sees the latest WeChat result
        // rather than the one that created the activity.
        setIntent(intent);
        NEXTApplication.weixinApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp base) {
        // Every non-OK code reaches the listener as ERROR_CODE. An OK reply goes on only when it
        // is a SendAuth response whose state matches; any other OK reply is dropped without a
        // callback.
        switch (base.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (base instanceof SendAuth.Resp) {
                    if (((SendAuth.Resp) base).state.equals(WX_LOGIN_STATE)) {
                        loginWx(base);
                    }
                }
                break;
            default:
                if (wxListener != null) {
                    wxListener.loginResponse(WxEventListener.ERROR_CODE, "授权失败");
                }
                break;
        }
    }

    public static void loginAsWechat(WxEventListener listener) {
        wxListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        // The state value is checked again in onResp to tie the reply to this request.
        req.scope = "snsapi_userinfo";
        req.state = WX_LOGIN_STATE;

        if (!NEXTApplication.weixinApi.isWXAppInstalled()) {
            Toast.makeText(NEXTApplication.getInstance(), "请先安装微信", Toast.LENGTH_SHORT).show();
        } else {
            NEXTApplication.weixinApi.sendReq(req);
        }
    }

    private void loginWx(BaseResp base) {
        // Exchanges the one-time authorization code at WeChat's OAuth token endpoint. Results go
        // only to the static listener, and when it is null they are dropped.
        String code = ((SendAuth.Resp) base).code;
        RequestParams params = new RequestParams("https://api.weixin.qq.com/sns/oauth2/access_token");
        params.addQueryStringParameter("appid", "YOUR_WX_APP_ID");
        params.addQueryStringParameter("secret", "YOUR_WX_APP_SECRET");
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("grant_type", "authorization_code");

        HttpRequest.getInstance().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The raw response body is passed on unparsed, so the listener must read the token
                // from it.
                if (wxListener != null) {
                    wxListener.loginResponse(WxEventListener.SUCCESS_CODE, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (wxListener != null) {
                    wxListener.loginResponse(WxEventListener.ERROR_CODE, ex.toString());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (wxListener != null) {
                    wxListener.loginResponse(WxEventListener.ERROR_CODE, cex.toString());
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Callback contract: code is SUCCESS_CODE with the token response body, or ERROR_CODE with a
     * failure message or exception text.
     */
    public interface WxEventListener {
        int SUCCESS_CODE = 0;
        int ERROR_CODE = 1;

        void loginResponse(int code, String result);
    }
}
