package com.solrifen.next.bean;

/**
 * One entry of the share dialog: icon resource id and title.
 */
public class ShareItemBean {

    private int imgId;
    private String title;

    public ShareItemBean(int imgId, String title) {
        this.imgId = imgId;
        this.title = title;
    }

    public int getImgId() {
        return imgId;
    }

    public String getTitle() {
        return title;
    }
}
