package com.solrifen.next.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.gu.baselibrary.utils.SPUtils;
import com.solrifen.next.NEXTApplication;

import java.io.Serializable;

/**
 * The logged-in user, one instance per process. getInstance loads the last saved state from
 * SharedPreferences (as Gson JSON); save writes it back. It is Serializable so the detail screens,
 * which run in their own process, can be handed login, token and openid.
 */
public class LoginUserBean implements Serializable {

    private static final String SP_KEY = "login_user_bean";
    private static LoginUserBean instance;

    private boolean login;
    private String token;
    private String openid;
    private String id;
    private String alias;
    private String img_url;
    private String self_url;

    public static LoginUserBean getInstance() {
        if (instance == null) {
            String json = (String) SPUtils.get(NEXTApplication.getInstance(), SP_KEY, "");
            instance = TextUtils.isEmpty(json) ? new LoginUserBean() : new Gson().fromJson(json, LoginUserBean.class);
        }
        return instance;
    }

    public void save() {
        SPUtils.put(NEXTApplication.getInstance(), SP_KEY, new Gson().toJson(this));
    }

    /**
     * Clears every field in memory; save() makes it last.
     */
    public void reset() {
        login = false;
        token = null;
        openid = null;
        id = null;
        alias = null;
        img_url = null;
        self_url = null;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setSelf_url(String self_url) {
        this.self_url = self_url;
    }
}
