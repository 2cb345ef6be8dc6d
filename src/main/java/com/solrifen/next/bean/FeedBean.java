package com.solrifen.next.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class FeedBean {

    private List<FeedsEntity> feeds;

    public void setFeeds(List<FeedsEntity> feeds) {
        this.feeds = feeds;
    }

    public List<FeedsEntity> getFeeds() {
        return feeds;
    }

    public static class FeedsEntity implements Parcelable{
        private String self_url;
        private String media_name;
        private String media_img_url;
        private String media_url;
        private String style;
        private String view_style;
        private String ctime;
        private String mtime;
        private String title;
        private String summ;
        /**
         * Defaults to the empty string, so getSumm_img_url returns "" for an item whose image URL
         * was never set.
         */
        private String summ_img_url="";

        /**
         * Kept as text; its accessors sit at the end of the class, yet it is parceled right after
         * summ_img_url.
         */
        private String summ_img_num;

        private int views;
        private int likes;
        private int posters;
        /**
         * Defaults to false and travels through the Parcel as one byte, 1 for true and 0 for
         * false.
         */
        private boolean isUnLike = false;

        public String getSelf_url() {
            // TextUtils.isEmpty covers both null and "", so a missing self_url gives "" rather
            // than the bare host or the host followed by null. Otherwise "/f/9" becomes the fixed
            // host followed by "/f/9".
            if (TextUtils.isEmpty(self_url)) {
                return "";
            }
            if (self_url.contains("http://")) {
                return self_url;
            } else {
                return "http://203.0.113.1" + self_url;
            }
        }

        public void setSelf_url(String self_url) {
            this.self_url = self_url;

        }

        public String getMedia_name() {
            return media_name;
        }

        public void setMedia_name(String media_name) {
            this.media_name = media_name;
        }

        public String getMedia_img_url() {
            // Same empty check and prefix rule as getSelf_url.
            if (TextUtils.isEmpty(media_img_url)) {
                return "";
            }
            if (media_img_url.contains("http://")) {
                return media_img_url;
            } else {
                return "http://203.0.113.1" + media_img_url;
            }
        }

        public void setMedia_img_url(String media_img_url) {
            this.media_img_url = media_img_url;
        }

        public String getMedia_url() {
            // Same rule; the empty check keeps a missing media_url from turning into the bare
            // host.
            if (TextUtils.isEmpty(media_url)) {
                return "";
            }
            if (media_url.contains("http://")) {
                return media_url;
            } else {
                return "http://203.0.113.1" + media_url;
            }
        }

        public void setMedia_url(String media_url) {
            this.media_url = media_url;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getView_style() {
            return view_style;
        }

        public void setView_style(String view_style) {
            this.view_style = view_style;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getMtime() {
            return mtime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSumm() {
            return summ;
        }

        public void setSumm(String summ) {
            this.summ = summ;
        }

        public String getSumm_img_url() {
            // Same rule; together with the field's "" default, an unset image stays empty rather
            // than becoming a host-only URL.
            if (TextUtils.isEmpty(summ_img_url)) {
                return "";
            }
            if (summ_img_url.contains("http://")) {
                return summ_img_url;
            } else {
                return "http://203.0.113.1" + summ_img_url;
            }
        }

        public void setSumm_img_url(String summ_img_url) {
            this.summ_img_url = summ_img_url;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getPosters() {
            return posters;
        }

        public void setPosters(int posters) {
            this.posters = posters;
        }

        @Override
        public int describeContents() {
            return 0;
        }


        public boolean isUnLike() {
            return isUnLike;
        }

        public void setUnLike(boolean unLike) {
            isUnLike = unLike;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.self_url);
            dest.writeString(this.media_name);
            dest.writeString(this.media_img_url);
            dest.writeString(this.media_url);
            dest.writeString(this.style);
            dest.writeString(this.view_style);
            dest.writeString(this.ctime);
            dest.writeString(this.mtime);
            dest.writeString(this.title);
            dest.writeString(this.summ);
            dest.writeString(this.summ_img_url);
            dest.writeString(this.summ_img_num);
            dest.writeInt(this.views);
            dest.writeInt(this.likes);
            dest.writeInt(this.posters);
            // The constructor reads this byte back and treats any nonzero value as true.
            dest.writeByte(this.isUnLike ? (byte) 1 : (byte) 0);
        }

        public FeedsEntity() {
        }

        protected FeedsEntity(Parcel in) {
            this.self_url = in.readString();
            this.media_name = in.readString();
            this.media_img_url = in.readString();
            this.media_url = in.readString();
            this.style = in.readString();
            this.view_style = in.readString();
            this.ctime = in.readString();
            this.mtime = in.readString();
            this.title = in.readString();
            this.summ = in.readString();
            // Overwrites the "" default with whatever was written, which may be null; the getter's
            // empty check handles both cases.
            this.summ_img_url = in.readString();
            this.summ_img_num = in.readString();
            this.views = in.readInt();
            this.likes = in.readInt();
            this.posters = in.readInt();
            this.isUnLike = in.readByte() != 0;
        }

        /**
         * The Parcelable contract looks up this static CREATOR to rebuild items, and newArray
         * sizes the array when items are parceled as an array.
         */
        public static final Creator<FeedsEntity> CREATOR = new Creator<FeedsEntity>() {
            @Override
            public FeedsEntity createFromParcel(Parcel source) {
                return new FeedsEntity(source);
            }

            @Override
            public FeedsEntity[] newArray(int size) {
                return new FeedsEntity[size];
            }
        };

        public String getSumm_img_num() {
            return summ_img_num;
        }

        public void setSumm_img_num(String summ_img_num) {
            this.summ_img_num = summ_img_num;
        }
    }
}
