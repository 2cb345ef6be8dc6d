// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): sign-in request and answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /**
         * One-time code the app exchanges for an access token.
         */
        public String code;
        public String state;
    }
}
