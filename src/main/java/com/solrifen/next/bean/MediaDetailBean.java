/*
 * Read-only holder with no setters, so its fields are set only by reflective JSON parsing; a key
 * missing from the reply leaves its field null, or false for follow.
 */
package com.solrifen.next.bean;

import java.util.List;

/**
 * One public account (media): {"name","img_url","back_img_url","summ","tags":[...],"follow":bool}.
 */
public class MediaDetailBean {

    private String name;
    private String img_url;
    private String back_img_url;
    private String summ;
    private List<String> tags;
    private boolean follow;

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getBack_img_url() {
        return back_img_url;
    }

    public String getSumm() {
        return summ;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isFollow() {
        return follow;
    }
}
