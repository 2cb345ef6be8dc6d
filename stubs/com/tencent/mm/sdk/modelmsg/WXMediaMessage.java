// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk.jar): a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String description;
}
