// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo app for sharing.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * A share is accepted at once and kept in lastRequest. No Weibo screen is opened, so no answer
 * comes back in a new Intent.
 */
public class WeiboShareAPIStandIn implements IWeiboShareAPI {

    /**
     * The last share request sent.
     */
    public static BaseRequest lastRequest;

    @Override
    public boolean registerApp() {
        return true;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        return false;
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request) {
        lastRequest = request;
        return true;
    }
}
