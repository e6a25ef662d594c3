/*
 * Carries one activation record made of private fields reached through getter and setter pairs,
 * plus eight public device strings with no accessors that callers read and write directly. Every
 * setter stores its argument unchanged, and fields never set keep Java defaults: null for the
 * Strings and 0 for apnType.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.Base;

public class Activate extends Base {
    private String umId;
    /**
     * This field is reached through getUmUtdId and setUmUtdId, not through accessors named after
     * the field, so any code that finds accessors by field name will miss it.
     */
    private String utdId;
    private String tdDeviceId;
    private String bookName;
    private String phoneBrand;
    private String phoneModel;
    private String bookId;
    private String androidVersion;
    private String siteId;
    /**
     * Held as a plain int with no range check; the class itself gives its values no meaning, and
     * it reads 0 until set.
     */
    private int apnType;
    private String userId;

    // brand 展示给用户看的手机品牌，包括手机品牌和型号
    // std_brand 手机品牌，可视为规范化的手机品牌，根据扬声器品牌获取，一般不会出现乱码和多语言品牌，但不保证手机品牌和扬声器品牌一致。
    // model 展示给用户看的手机型号
    // std_model 手机型号，可视为规范化的型号，不保证一定有结果不出现乱码和多语言品牌
    // osv Android系统版本号，例如值为7.1.1。
    // carrier运营商，如中国移动
    // net连接类型，包括 WIFI,2G,3G,4G,5G
    // screen分辨率，格式形如 1024x800，横向分辨率在先
    public String brand;
    public String std_brand;
    public String model;
    public String std_model;
    public String osv;
    public String carrier;
    public String net;
    public String screen;

    /**
     * Each getter below returns the stored value or reference directly, with no copy and no
     * default put in place of null.
     */
    public String getAndroidVersion() {
        return androidVersion;
    }

    public int getApnType() {
        return apnType;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getTdDeviceId() {
        return tdDeviceId;
    }

    public String getUmId() {
        return umId;
    }

    /**
     * The accessor name says UmUtdId while the field it returns is utdId; setUmUtdId is the
     * matching setter.
     */
    public String getUmUtdId() {
        return utdId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setApnType(int apnType) {
        this.apnType = apnType;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setTdDeviceId(String tdDeviceId) {
        this.tdDeviceId = tdDeviceId;
    }

    public void setUmId(String umId) {
        this.umId = umId;
    }

    public void setUmUtdId(String utdId) {
        this.utdId = utdId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
