/*
 * Keeps the WeChat token reply as one lazily created object per process. The first getInstance
 * call rebuilds it from the stored JSON. Setters and reset change only memory, so a change lasts
 * across restarts only after save writes the whole object back.
 */
package com.solrifen.next.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.gu.baselibrary.utils.SPUtils;
import com.solrifen.next.NEXTApplication;

/**
 * WeChat's answer to /sns/oauth2/access_token (the field names are WeChat's). Also the saved
 * instance: getInstance loads it from SharedPreferences, save writes it back.
 */
public class AuthBean {

    private static final String SP_KEY = "auth_bean";
    private static AuthBean instance;

    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public static AuthBean getInstance() {
        if (instance == null) {
            // Reads preferences through the application instance, so NEXTApplication.onCreate must
            // have run first. An empty result means nothing has been saved yet, which gives a bean
            // with null strings and expires_in 0.
            String json = (String) SPUtils.get(NEXTApplication.getInstance(), SP_KEY, "");
            instance = TextUtils.isEmpty(json) ? new AuthBean() : new Gson().fromJson(json, AuthBean.class);
        }
        return instance;
    }

    public void save() {
        SPUtils.put(NEXTApplication.getInstance(), SP_KEY, new Gson().toJson(this));
    }

    /**
     * Clears the fields in memory only; the stored JSON keeps the old values until save is called.
     */
    public void reset() {
        access_token = null;
        expires_in = 0;
        refresh_token = null;
        openid = null;
        scope = null;
        unionid = null;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
