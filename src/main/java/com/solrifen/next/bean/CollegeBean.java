/*
 * Holds a list of colleges, moves it between Android components as a Parcel, and maps each college
 * onto the xUtils table college. CollegeBean parcels its list with writeList, which calls each
 * CollegesEntity's own writeToParcel, and that entity nests a GpsEntity the same way, so at every
 * level the write order and the read order must agree. The getters for self_url and img_url turn a
 * relative path into an absolute URL by adding a fixed host prefix, while the stored and parceled
 * values stay as given.
 */
package com.solrifen.next.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class CollegeBean implements Parcelable {
    /**
     * Null on a bean built with the no-argument constructor until setColleges runs; the Parcel
     * constructor always fills it with a list.
     */
    private List<CollegesEntity> colleges;

    public List<CollegesEntity> getColleges() {
        return colleges;
    }

    public void setColleges(List<CollegesEntity> colleges) {
        this.colleges = colleges;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each element's class before its parcel data, so the matching readList
        // needs a class loader that can find CollegesEntity.
        dest.writeList(this.colleges);
    }

    public CollegeBean() {
    }

    protected CollegeBean(Parcel in) {
        // readList adds to an existing list rather than creating one, so the list is created
        // first; an empty parceled list gives back an empty list, not null.
        this.colleges = new ArrayList<CollegesEntity>();
        in.readList(this.colleges, CollegesEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<CollegeBean> CREATOR = new Parcelable.Creator<CollegeBean>() {
        @Override
        public CollegeBean createFromParcel(Parcel source) {
            return new CollegeBean(source);
        }

        @Override
        public CollegeBean[] newArray(int size) {
            return new CollegeBean[size];
        }
    };

    @Table(name = "college")
    public static class CollegesEntity implements Parcelable {
        @Column(name = "id", isId = true)
        private int id;
        @Column(name = "self_url")
        private String self_url;
        @Column(name = "name")
        private String name;
        @Column(name = "ename")
        private String ename;
        @Column(name = "img_url")
        private String img_url;
        @Column(name = "user_num")
        private int user_num;
        @Column(name = "region")
        private String region;
        private GpsEntity gps;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSelf_url() {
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

        public String getEname() {
            return ename;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        public String getImg_url() {
            // Same prefix rule as getSelf_url, and img_url must likewise be non-null.
            if (img_url.contains("http://")) {
                return img_url;
            } else {
                return "http://203.0.113.1" + img_url;
            }
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public int getUser_num() {
            return user_num;
        }

        public void setUser_num(int user_num) {
            this.user_num = user_num;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public GpsEntity getGps() {
            return gps;
        }

        public void setGps(GpsEntity gps) {
            this.gps = gps;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here is the wire format: the Parcel constructor reads the same eight
            // values in the same order, so adding or moving a field means changing both places.
            dest.writeInt(this.id);
            dest.writeString(this.self_url);
            dest.writeString(this.name);
            dest.writeString(this.ename);
            dest.writeString(this.img_url);
            dest.writeInt(this.user_num);
            dest.writeString(this.region);
            // writeParcelable also handles a null gps by writing a null marker, so readParcelable
            // gives back null in that case.
            dest.writeParcelable(this.gps, flags);
        }

        public CollegesEntity() {
        }

        protected CollegesEntity(Parcel in) {
            // Reads the raw stored paths, so a round trip keeps relative URLs relative and the
            // getters still add the prefix afterward.
            this.id = in.readInt();
            this.self_url = in.readString();
            this.name = in.readString();
            this.ename = in.readString();
            this.img_url = in.readString();
            this.user_num = in.readInt();
            this.region = in.readString();
            this.gps = in.readParcelable(GpsEntity.class.getClassLoader());
        }

        public static final Parcelable.Creator<CollegesEntity> CREATOR = new Parcelable.Creator<CollegesEntity>() {
            @Override
            public CollegesEntity createFromParcel(Parcel source) {
                return new CollegesEntity(source);
            }

            @Override
            public CollegesEntity[] newArray(int size) {
                return new CollegesEntity[size];
            }
        };

        /**
         * Latitude and longitude pair, parceled as two doubles.
         */
        public static class GpsEntity implements Parcelable {
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The constructor below reads lat then lng in this same order; swapping either
                // side would silently exchange the coordinates.
                dest.writeDouble(this.lat);
                dest.writeDouble(this.lng);
            }

            public GpsEntity() {
            }

            protected GpsEntity(Parcel in) {
                this.lat = in.readDouble();
                this.lng = in.readDouble();
            }

            public static final Parcelable.Creator<GpsEntity> CREATOR = new Parcelable.Creator<GpsEntity>() {
                @Override
                public GpsEntity createFromParcel(Parcel source) {
                    return new GpsEntity(source);
                }

                @Override
                public GpsEntity[] newArray(int size) {
                    return new GpsEntity[size];
                }
            };
        }
    }
}
