/*
 * Value passed to the share flow: the constructor fixes all four fields and there are no setters,
 * so an instance never changes. The constructor does not check its arguments, so any of them may
 * be null.
 */
package com.solrifen.next.bean;

/**
 * What a share sends: link, title, summary and image URL.
 */
public class ShareBean {

    private String shareUrl;
    private String title;
    private String summary;
    private String imgUrl;

    public ShareBean(String shareUrl, String title, String summary, String imgUrl) {
        this.shareUrl = shareUrl;
        this.title = title;
        this.summary = summary;
        this.imgUrl = imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
