// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): plays the WeChat app for sign-in and share.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

/**
 * Answers a sign-in as WeChat does, by starting the app's &lt;package&gt;.wxapi.WXEntryActivity
 * with the answer in the Intent extras; handleIntent reads it back. Share requests are accepted
 * and kept in lastShareReq.
 */
public class WXApiStandIn implements IWXAPI {

    /**
     * Timeline sharing is supported from this level on.
     */
    private static final int SUPPORT_API = 0x21020001;

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";

    /**
     * The last share request sent.
     */
    public static SendMessageToWX.Req lastShareReq;

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_AUTH_CODE)) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        resp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
        resp.state = intent.getStringExtra(EXTRA_AUTH_STATE);
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req instanceof SendAuth.Req) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            intent.putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString().replace("-", ""));
            intent.putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
            context.startActivity(intent);
            return true;
        }
        if (req instanceof SendMessageToWX.Req) {
            lastShareReq = (SendMessageToWX.Req) req;
            return true;
        }
        return false;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return SUPPORT_API;
    }
}
