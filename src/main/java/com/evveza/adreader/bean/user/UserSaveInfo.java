/*
 * Holds a user's saved account data, mapped to and from JSON by Gson through the @SerializedName
 * keys. Most fields are public and read directly; only status, token, url and userId also have
 * accessors.
 */
package com.evveza.adreader.bean.user;

import com.google.gson.annotations.SerializedName;

public class UserSaveInfo {
    @SerializedName("id")
    public int id;
    @SerializedName("userId")
    public String userId;//用户id
    @SerializedName("phone")
    public String phone;//手机号码
    @SerializedName("token")
    public String token;//登录token
    @SerializedName("channelId")
    public String channelId;//渠道id
    @SerializedName("status")
    public int status;
    @SerializedName("sex")
    public int sex;//性别 0：未知，1：女，2：男
    @SerializedName("isBind")
    public int isBind;
    /**
     * The JSON key wechatNickName is read into a field with a different name, so code must use
     * wxName while the server payload uses the longer key.
     */
    @SerializedName("wechatNickName")
    public String wxName;//微信昵称
    @SerializedName("wechatImage")
    public String wechatImage;//微信头像
    private String url;

    public UserSaveInfo() {
    }

    public int getStatus() {
        return this.status;
    }

    public String getToken() {
        return this.token;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "UserSaveInfo{id='" + this.id + "', userId='" + this.userId + "', phone='" + this.phone + "', token='" + this.token + "', channelId='" + this.channelId + "', status=" + this.status + ", sex=" + this.sex + ", isBind=" + this.isBind + ", wxName='" + this.wxName + "', wechatImage='" + this.wechatImage + "', url='" + this.url + "'}";
    }

    /**
     * Maps a sex label to the codes of the sex field: "girl" gives 1 and "boy" gives 2. Any other
     * value gives 0, including null and differently cased text such as "Girl", because equals is
     * called on the literal.
     */
    public int transferSex(String sexName) {
        if ("girl".equals(sexName)) {
            return 1;
        } else {
            return "boy".equals(sexName) ? 2 : 0;
        }
    }
}
