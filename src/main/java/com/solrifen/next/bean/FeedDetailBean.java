package com.solrifen.next.bean;

public class FeedDetailBean {

    private String feed_id;
    private String media_name;
    private String media_img_url;
    private String media_summ;
    private String media_url;
    private String style;
    private String ctime;
    private String mtime;
    private String content;
    private int views;
    private int likes;
    private int posters;
    private String src_url;

    /**
     * Both flags stay false until their setters run.
     */
    private boolean media_follow;
    private boolean user_like;

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }

    public void setMedia_img_url(String media_img_url) {
        this.media_img_url = media_img_url;
    }

    public void setMedia_summ(String media_summ) {
        this.media_summ = media_summ;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setPosters(int posters) {
        this.posters = posters;
    }

    public void setSrc_url(String src_url) {
        this.src_url = src_url;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public boolean isUser_like() {
        return user_like;
    }

    public String getMedia_name() {
        return media_name;
    }

    public String getMedia_img_url() {
        // Precondition: media_img_url is non-null, since there is no empty check here. "/m/2"
        // comes back as the fixed host followed by "/m/2".
        if (media_img_url.contains("http://")) {
            return media_img_url;
        } else {
            return "http://203.0.113.1" + media_img_url;
        }
    }

    public String getMedia_summ() {
        return media_summ;
    }

    public String getMedia_url() {
        if (media_url.contains("http://")) {
            return media_url;
        } else {
            return "http://203.0.113.1" + media_url;
        }
    }

    public String getStyle() {
        return style;
    }

    public String getCtime() {
        return ctime;
    }

    public String getMtime() {
        return mtime;
    }

    public String getContent() {
        // content goes through the same prefix rule as the media URLs, so it is treated as a path
        // or URL rather than as body text; it must be non-null.
        if (content.contains("http://")) {
            return content;
        } else {
            return "http://203.0.113.1" + content;
        }
    }

    public int getViews() {
        return views;
    }

    public int getLikes() {
        return likes;
    }

    public int getPosters() {
        return posters;
    }

    /**
     * Unlike the URL getters above, src_url is returned without any prefix.
     */
    public String getSrc_url() {
        return src_url;
    }

    public void setUser_like(boolean user_like) {
        this.user_like = user_like;
    }

    public boolean isMedia_follow() {
        return media_follow;
    }

    public void setMedia_follow(boolean media_follow) {
        this.media_follow = media_follow;
    }
}
