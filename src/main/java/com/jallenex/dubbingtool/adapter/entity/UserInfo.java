/*
 * Plain holder for the signed-in account: Gson fills it from JSON, and the setters change single
 * fields before it is stored again. Most fields have only a setter, so this class writes them into
 * the stored JSON without reading them back. Only id, mobile, nickName, vipMM and avatar have
 * getters.
 */
package com.jallenex.dubbingtool.adapter.entity;

/**
 * The signed-in user. Stored as JSON under SP_KEY_USER; ApiService reads "sessionid" from it, so
 * field names are part of that format.
 */
public class UserInfo {
    /**
     * isLogin and vipIsValid are int flags rather than booleans, so they stay numbers in the
     * stored JSON.
     */
    private int isLogin;
    private String vipTime;
    private int vipIsValid;
    /**
     * Renaming this field changes its JSON key, and ApiService would then no longer find the
     * session.
     */
    private String sessionid;
    private int id;
    private int appId;
    private String mobile;
    private String email;
    private String nickName;
    private String intro;
    private int coinAmount;
    /**
     * Balance in seconds.
     */
    private int vipMM;
    /**
     * shortVipTime and fullVipTime are stored as given; nothing here derives them from vipTime.
     */
    private String shortVipTime;
    private String fullVipTime;
    private String avatar;

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setVipTime(String vipTime) {
        this.vipTime = vipTime;
    }

    public void setVipIsValid(int vipIsValid) {
        this.vipIsValid = vipIsValid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    public int getVipMM() {
        return vipMM;
    }

    /**
     * With the default Constants.userOverTimes of 0, any value of 0 or less means real-time
     * transcription stops or does not start.
     */
    public void setVipMM(int vipMM) {
        this.vipMM = vipMM;
    }

    public void setShortVipTime(String shortVipTime) {
        this.shortVipTime = shortVipTime;
    }

    public void setFullVipTime(String fullVipTime) {
        this.fullVipTime = fullVipTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
