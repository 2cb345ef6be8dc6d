/*
 * Builds the request body for the token call as nested objects that Gson turns into the JSON shown
 * above. Each level has only a setter, so a caller creates UserEntity, IdentityEntity and
 * AuthEntity, sets their fields and links them in any order before serialising. Any level or field
 * left unset stays null, and Gson leaves null fields out of the JSON by default.
 */
package com.solrifen.next.bean;

/**
 * Body of POST /v1/auth/tokens, written with Gson:
 * {"auth":{"identity":{"method":"none","user":{"openid":"...","id":"..."}}}}.
 */
public class PostAuthToken {

    private AuthEntity auth;

    public void setAuth(AuthEntity auth) {
        this.auth = auth;
    }

    public static class AuthEntity {
        private IdentityEntity identity;

        public void setIdentity(IdentityEntity identity) {
            this.identity = identity;
        }

        public static class IdentityEntity {
            private String method;
            private UserEntity user;

            public void setMethod(String method) {
                this.method = method;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            public static class UserEntity {
                private String openid;
                private String id;

                public void setOpenid(String openid) {
                    this.openid = openid;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }
        }
    }
}
