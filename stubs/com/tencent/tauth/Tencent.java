// Stand-in for the QQ Connect SDK (com.tencent.tauth): shares to QQ and QZone.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * A share is accepted at once: its bundle is kept in lastShareBundle and the listener gets
 * onComplete. No QQ screen is opened, so no result comes back through onActivityResult.
 */
public class Tencent {

    /**
     * Parameters of the last share to QQ or QZone.
     */
    public static Bundle lastShareBundle;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShareBundle = params;
        listener.onComplete(new JSONObject());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastShareBundle = params;
        listener.onComplete(new JSONObject());
    }

    /**
     * Shares are answered directly, so there is never an activity result to hand over.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
