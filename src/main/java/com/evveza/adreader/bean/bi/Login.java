/*
 * Holds one login record: six private String fields behind getter and setter pairs, and eight
 * public device strings that callers access directly with no accessors. Setters store their
 * arguments unchanged, and any field never set stays null.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.UserBase;

public class Login extends UserBase {
    private String umId;
    /**
     * Unlike Activate, whose getUmUtdId pair reads a field named utdId, this class names the field
     * umUtdId to match its accessors.
     */
    private String umUtdId;
    private String tdDeviceId;
    private String bookName;
    private String bookId;
    private String siteId;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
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

    public String getUmUtdId() {
        return umUtdId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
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

    public void setUmUtdId(String umUtdId) {
        this.umUtdId = umUtdId;
    }

    // brand 展示给用户看的手机品牌，包括手机品牌和型号
    // std_brand 手机品牌，可视为规范化的手机品牌，根据扬声器品牌获取，一般不会出现乱码和多语言品牌，但不保证手机品牌和扬声器品牌一致。
    // model 展示给用户看的手机型号
    // std_model 手机型号，可视为规范化的型号，不保证一定有结果不出现乱码和多语言品牌
    // osv Android系统版本号，例如值为7.1.1。
    // carrier运营商，如中国移动
    // net连接类型，包括 WIFI,2G,3G,4G,5G
    // screen分辨率，格式形如 1024x800，横向分辨率在先
    public String brand;
    /**
     * These public fields repeat the names and the existing comments of the ones in Activate but
     * are declared separately, so a change to one class does not carry over to the other.
     */
    public String std_brand;
    public String model;
    public String std_model;
    public String osv;
    public String carrier;
    public String net;
    public String screen;
}
