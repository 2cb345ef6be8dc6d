// Stand-in for the Weibo SDK (com.sina.weibo.sdk): web page content of a Weibo share.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
