package com.umeng.umzid.ad;

/**
 * JSON-mapped order payment descriptions, added to AdIdBean's fields.
 */
public class OrderPayInfo extends AdIdBean {
    @JsonKey("insdt")
    public String insdt;
    @JsonKey("payTypeDesc")
    public String payTypeDesc;
    @JsonKey("sendTypeDesc")
    public String sendTypeDesc;
    @JsonKey("payAmountDesc")
    public String payAmountDesc;
}
