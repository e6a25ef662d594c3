/*
 * Gson-mapped order payment summary that adds an insdt value and display texts for pay type, send
 * type and amount to AdIdBean.
 */
package com.umeng.umzid.ad;

import com.google.gson.annotations.SerializedName;

public class OrderPayInfo extends AdIdBean {
    @SerializedName("insdt")
    public String insdt;
    @SerializedName("payTypeDesc")
    public String payTypeDesc;
    @SerializedName("sendTypeDesc")
    public String sendTypeDesc;
    @SerializedName("payAmountDesc")
    public String payAmountDesc;
}
