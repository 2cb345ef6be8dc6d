// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): creates the WeChat handle.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context);
    }
}
