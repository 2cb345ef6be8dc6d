/*
 * Parsed reply from creating a user, read through getters only. UserEntity's fields match
 * LoginUserBean's id, alias, img_url, openid and self_url by name, so a caller can copy them
 * across one by one. A missing user object leaves getUser returning null.
 */
package com.solrifen.next.bean;

/**
 * Answer to POST /v1/users: {"user":{"id","alias","img_url","openid","self_url"}}.
 */
public class TempUserBean {

    private UserEntity user;

    public UserEntity getUser() {
        return user;
    }

    public static class UserEntity {
        private String id;
        private String alias;
        private String img_url;
        private String openid;
        private String self_url;

        public String getId() {
            return id;
        }

        public String getAlias() {
            return alias;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getOpenid() {
            return openid;
        }

        public String getSelf_url() {
            return self_url;
        }
    }
}
