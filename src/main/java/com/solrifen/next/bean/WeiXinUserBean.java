/*
 * Keeps the WeChat user profile as one lazily created object per process. The first getInstance
 * call rebuilds it from the JSON stored under SP_KEY, or starts empty when nothing is stored.
 * Setters and reset change only the in-memory object; save writes the whole object back as JSON,
 * so a change outlives the process only after save.
 */
package com.solrifen.next.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.gu.baselibrary.utils.SPUtils;
import com.solrifen.next.NEXTApplication;

/**
 * WeChat's answer to /sns/userinfo (the field names are WeChat's). Also the saved instance:
 * getInstance loads it from SharedPreferences, save writes it back.
 */
public class WeiXinUserBean {

    private static final String SP_KEY = "weixin_user_bean";
    private static WeiXinUserBean instance;

    private String openid;
    private String nickname;
    /**
     * An int, so it reads 0 both when the reply omits it and after reset.
     */
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String unionid;

    public static WeiXinUserBean getInstance() {
        if (instance == null) {
            // Reads preferences through the application instance, so NEXTApplication.onCreate must
            // already have run. An empty string means nothing has been saved, giving a bean with
            // null strings and sex 0.
            String json = (String) SPUtils.get(NEXTApplication.getInstance(), SP_KEY, "");
            instance = TextUtils.isEmpty(json) ? new WeiXinUserBean() : new Gson().fromJson(json, WeiXinUserBean.class);
        }
        return instance;
    }

    public void save() {
        // Writes every field, including nulls left by reset, over the previous JSON under the same
        // key.
        SPUtils.put(NEXTApplication.getInstance(), SP_KEY, new Gson().toJson(this));
    }

    /**
     * Clears memory only; call save afterwards to replace the stored profile as well.
     */
    public void reset() {
        openid = null;
        nickname = null;
        sex = 0;
        province = null;
        city = null;
        country = null;
        headimgurl = null;
        unionid = null;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
