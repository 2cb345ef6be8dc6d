package com.solrifen.next.bean;

/**
 * Answer to POST /v1/auth/tokens: {"token":{"audit_ids":"<token>"}}. audit_ids is the token
 * string the app keeps as LoginUserBean.token.
 */
public class TempAuthBean {

    private TokenEntity token;

    public TokenEntity getToken() {
        return token;
    }

    public static class TokenEntity {
        private String audit_ids;

        public String getAudit_ids() {
            return audit_ids;
        }
    }
}
