/*
 * Carries one Discover container parsed from JSON and lets the whole tree pass between screens
 * through a Parcel. Each level writes its fields in writeToParcel, reads them back in a protected
 * Parcel constructor, and exposes a CREATOR that the platform uses to rebuild it. Nested objects
 * go through writeParcelable or writeTypedList, so parcelling the outer bean also carries
 * ViewEntity, ContentEntity and every PlainTextsEntity. Only PlainTextsEntity has setters; the
 * other classes get their values from parsing or from a Parcel.
 */
package com.solrifen.next.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One Discover container (category):
 * {"self_url","name","summ","img_url","media_img_urls":[...],
 *  "view":{"style","sec_style","content":{"self_url","title","summ","img_url","img_num",
 *  "plain_texts":[{"plain_url","title"}]}}}.
 * media_img_urls are paths on the API host; every other URL is absolute. The whole tree is
 * Parcelable, because Discover hands the container to ClassifyActivity and its content to the
 * detail screens. Each class writes and reads its fields in the same order.
 */
public class OtherDiscoverBean implements Parcelable {

    private String self_url;
    private String name;
    private String summ;
    private String img_url;
    private List<String> media_img_urls;
    private ViewEntity view;

    public String getSelf_url() {
        return self_url;
    }

    public String getName() {
        return name;
    }

    public String getSumm() {
        return summ;
    }

    public String getImg_url() {
        return img_url;
    }

    public List<String> getMedia_img_urls() {
        return media_img_urls;
    }

    public ViewEntity getView() {
        return view;
    }

    @Override
    public int describeContents() {
        // 0 because no level holds file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four are strings, so putting the read order out of step with this one raises no
        // error; the values just land in the wrong fields.
        dest.writeString(this.self_url);
        dest.writeString(this.name);
        dest.writeString(this.summ);
        dest.writeString(this.img_url);
        // A null list is written as a marker that createStringArrayList turns back into null, so a
        // missing media_img_urls survives the round trip.
        dest.writeStringList(this.media_img_urls);
        // writeParcelable records the class name before the fields, which is why the read below
        // needs a class loader to find ViewEntity again.
        dest.writeParcelable(this.view, flags);
    }

    /**
     * The public no-arg constructor lets parsing create an empty bean and fill its fields
     * afterwards.
     */
    public OtherDiscoverBean() {
    }

    /**
     * Reads in the order writeToParcel wrote; only CREATOR calls it here.
     */
    protected OtherDiscoverBean(Parcel in) {
        this.self_url = in.readString();
        this.name = in.readString();
        this.summ = in.readString();
        this.img_url = in.readString();
        this.media_img_urls = in.createStringArrayList();
        this.view = in.readParcelable(ViewEntity.class.getClassLoader());
    }

    /**
     * The platform finds this field by name when it rebuilds the bean, for example through
     * readParcelable or from an Intent extra.
     */
    public static final Creator<OtherDiscoverBean> CREATOR = new Creator<OtherDiscoverBean>() {
        @Override
        public OtherDiscoverBean createFromParcel(Parcel source) {
            return new OtherDiscoverBean(source);
        }

        @Override
        public OtherDiscoverBean[] newArray(int size) {
            // Used when an array of these beans is read from a Parcel.
            return new OtherDiscoverBean[size];
        }
    };

    /**
     * How the container's preview shows: style "图集"/"混合"/"纯文字"/"音频"/"视频", sec_style
     * "竖图"/"横图", and the one content item.
     */
    public static class ViewEntity implements Parcelable {
        private String style;
        private String sec_style;
        private ContentEntity content;

        public String getStyle() {
            return style;
        }

        public String getSec_style() {
            return sec_style;
        }

        public ContentEntity getContent() {
            return content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.style);
            dest.writeString(this.sec_style);
            // Null content is allowed: writeParcelable writes a null marker and readParcelable
            // returns null.
            dest.writeParcelable(this.content, flags);
        }

        public ViewEntity() {
        }

        protected ViewEntity(Parcel in) {
            this.style = in.readString();
            this.sec_style = in.readString();
            // Uses ContentEntity's class loader for the same reason as the outer bean's read of
            // view.
            this.content = in.readParcelable(ContentEntity.class.getClassLoader());
        }

        public static final Creator<ViewEntity> CREATOR = new Creator<ViewEntity>() {
            @Override
            public ViewEntity createFromParcel(Parcel source) {
                return new ViewEntity(source);
            }

            @Override
            public ViewEntity[] newArray(int size) {
                return new ViewEntity[size];
            }
        };

        /**
         * The previewed item. self_url is its detail resource (a feed detail).
         */
        public static class ContentEntity implements Parcelable {
            private String self_url;
            private String title;
            private String summ;
            private String img_url;
            /**
             * An int, so it is 0 when the JSON lacks it, rather than null.
             */
            private int img_num;
            private List<PlainTextsEntity> plain_texts;

            public String getSelf_url() {
                return self_url;
            }

            public String getTitle() {
                return title;
            }

            public String getSumm() {
                return summ;
            }

            public String getImg_url() {
                return img_url;
            }

            public int getImg_num() {
                return img_num;
            }

            public List<PlainTextsEntity> getPlain_texts() {
                return plain_texts;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.self_url);
                dest.writeString(this.title);
                dest.writeString(this.summ);
                dest.writeString(this.img_url);
                dest.writeInt(this.img_num);
                // writeTypedList writes the count and then each item without its class name, so
                // the reader must name the type itself through PlainTextsEntity.CREATOR.
                dest.writeTypedList(this.plain_texts);
            }

            public ContentEntity() {
            }

            protected ContentEntity(Parcel in) {
                this.self_url = in.readString();
                this.title = in.readString();
                this.summ = in.readString();
                this.img_url = in.readString();
                this.img_num = in.readInt();
                // A null list round-trips as null; otherwise each item is rebuilt through
                // PlainTextsEntity's Parcel constructor.
                this.plain_texts = in.createTypedArrayList(PlainTextsEntity.CREATOR);
            }

            public static final Creator<ContentEntity> CREATOR = new Creator<ContentEntity>() {
                @Override
                public ContentEntity createFromParcel(Parcel source) {
                    return new ContentEntity(source);
                }

                @Override
                public ContentEntity[] newArray(int size) {
                    return new ContentEntity[size];
                }
            };

            /**
             * One row of a text list: its title and its page (plain_url, used as the share link).
             */
            public static class PlainTextsEntity implements Parcelable {
                private String plain_url;
                private String title;

                public String getPlain_url() {
                    return plain_url;
                }

                public void setPlain_url(String plain_url) {
                    this.plain_url = plain_url;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Two strings, read back in the same order by PlainTextsEntity(Parcel).
                    dest.writeString(this.plain_url);
                    dest.writeString(this.title);
                }

                public PlainTextsEntity() {
                }

                protected PlainTextsEntity(Parcel in) {
                    this.plain_url = in.readString();
                    this.title = in.readString();
                }

                public static final Creator<PlainTextsEntity> CREATOR = new Creator<PlainTextsEntity>() {
                    @Override
                    public PlainTextsEntity createFromParcel(Parcel source) {
                        return new PlainTextsEntity(source);
                    }

                    @Override
                    public PlainTextsEntity[] newArray(int size) {
                        return new PlainTextsEntity[size];
                    }
                };
            }
        }
    }
}
