/*
 * Holds a list of comment updates, each with author details, a like count, text and whether the
 * current user liked it, with plain accessors and no parceling. Three URL getters turn relative
 * paths into absolute URLs by adding a fixed host prefix, while the setters store values
 * untouched.
 */
package com.solrifen.next.bean;

import java.util.List;

public class CommentBean {

    private List<UpdatesEntity> updates;

    public List<UpdatesEntity> getUpdates() {
        return updates;
    }

    public void setUpdates(List<UpdatesEntity> updates) {
        this.updates = updates;
    }

    public static class UpdatesEntity {
        private String self_url;
        private String user_name;
        private String user_img_url;
        private String user_url;
        private String user_college;
        private String user_depart;
        private String user_grade;
        private int likes;
        private String content;
        /**
         * Starts false, so an update whose source never sets user_like reads as not liked.
         */
        private boolean user_like = false;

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

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_img_url() {
            // Same prefix rule as getSelf_url; user_img_url must be non-null.
            if (user_img_url.contains("http://")) {
                return user_img_url;
            } else {
                return "http://203.0.113.1" + user_img_url;
            }
        }

        public void setUser_img_url(String user_img_url) {
            this.user_img_url = user_img_url;
        }

        public String getUser_url() {
            // Same prefix rule again with user_url non-null; repeated calls give the same result
            // because the stored value is never rewritten.
            if (user_url.contains("http://")) {
                return user_url;
            } else {
                return "http://203.0.113.1" + user_url;
            }
        }

        public void setUser_url(String user_url) {
            this.user_url = user_url;
        }

        public String getUser_college() {
            return user_college;
        }

        public void setUser_college(String user_college) {
            this.user_college = user_college;
        }

        public String getUser_depart() {
            return user_depart;
        }

        public void setUser_depart(String user_depart) {
            this.user_depart = user_depart;
        }

        public String getUser_grade() {
            return user_grade;
        }

        public void setUser_grade(String user_grade) {
            this.user_grade = user_grade;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isUser_like() {
            return user_like;
        }

        public void setUser_like(boolean user_like) {
            this.user_like = user_like;
        }
    }
}
