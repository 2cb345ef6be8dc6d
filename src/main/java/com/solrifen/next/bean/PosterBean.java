/*
 * Parsed list of home posters; the outer holder is a plain object, while each PostersEntity can be
 * put into an Intent or Bundle on its own.
 */
package com.solrifen.next.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The home posters: {"posters":[{"self_url","title","img_url","view_style"}]}. Only the
 * PostersEntity items are Parcelable; they are handed to the detail screens.
 */
public class PosterBean {

    /**
     * Null when the reply has no posters key, so callers must check before iterating.
     */
    private List<PostersEntity> posters;

    public List<PostersEntity> getPosters() {
        return posters;
    }

    public static class PostersEntity implements Parcelable {
        private String self_url;
        private String title;
        private String img_url;
        private String view_style;

        public String getSelf_url() {
            return self_url;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getView_style() {
            return view_style;
        }

        @Override
        public int describeContents() {
            // 0 because the entity holds only strings.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as PostersEntity(Parcel).
            dest.writeString(this.self_url);
            dest.writeString(this.title);
            dest.writeString(this.img_url);
            dest.writeString(this.view_style);
        }

        public PostersEntity() {
        }

        /**
         * Reads the four strings in the order writeToParcel wrote them; swapping two lines would,
         * for example, put the title into self_url with no error, since all four are strings.
         */
        protected PostersEntity(Parcel in) {
            this.self_url = in.readString();
            this.title = in.readString();
            this.img_url = in.readString();
            this.view_style = in.readString();
        }

        /**
         * The platform looks this field up by name to rebuild a PostersEntity from an Intent extra
         * or a Bundle.
         */
        public static final Creator<PostersEntity> CREATOR = new Creator<PostersEntity>() {
            @Override
            public PostersEntity createFromParcel(Parcel source) {
                return new PostersEntity(source);
            }

            @Override
            public PostersEntity[] newArray(int size) {
                return new PostersEntity[size];
            }
        };
    }
}
