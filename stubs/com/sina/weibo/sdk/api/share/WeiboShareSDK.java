// Stand-in for the Weibo SDK (com.sina.weibo.sdk): creates the Weibo share handle.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPIStandIn();
    }
}
