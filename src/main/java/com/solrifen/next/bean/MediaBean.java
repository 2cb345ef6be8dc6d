package com.solrifen.next.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class MediaBean {

    private List<MediasEntity> medias;

    public List<MediasEntity> getMedias() {
        return medias;
    }

    public void setMedias(List<MediasEntity> medias) {
        this.medias = medias;
    }

    public static class MediasEntity implements Parcelable {
        private String self_url;
        private String name;
        private String summ;
        private String img_url;
        private String mtime;

        public String getSelf_url() {
            // Precondition: self_url is non-null, since this getter has no empty check, unlike
            // getImg_url below. "/m/7" becomes the fixed host followed by "/m/7".
            if (self_url.contains("http://")) {
                return self_url;
            } else {
                return "http://203.0.113.1" + self_url;
            }
        }

        public void setSelf_url(String self_url) {
            this.self_url = self_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSumm() {
            return summ;
        }

        public void setSumm(String summ) {
            this.summ = summ;
        }

        public String getImg_url() {
            // Same prefix rule; a missing image gives "", as in FeedBean.
            if (TextUtils.isEmpty(img_url)) {
                return "";
            }
            if (img_url.contains("http://")) {
                return img_url;
            } else {
                return "http://203.0.113.1" + img_url;
            }
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getMtime() {
            return mtime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Five strings in a fixed order; the Parcel constructor reads them back in the same
            // order, so both must change together.
            dest.writeString(this.self_url);
            dest.writeString(this.name);
            dest.writeString(this.summ);
            dest.writeString(this.img_url);
            dest.writeString(this.mtime);
        }

        public MediasEntity() {
        }

        protected MediasEntity(Parcel in) {
            this.self_url = in.readString();
            this.name = in.readString();
            this.summ = in.readString();
            this.img_url = in.readString();
            this.mtime = in.readString();
        }

        /**
         * The static CREATOR the Parcelable contract uses to rebuild entries from a Parcel.
         */
        public static final Creator<MediasEntity> CREATOR = new Creator<MediasEntity>() {
            @Override
            public MediasEntity createFromParcel(Parcel source) {
                return new MediasEntity(source);
            }

            @Override
            public MediasEntity[] newArray(int size) {
                return new MediasEntity[size];
            }
        };
    }
}
