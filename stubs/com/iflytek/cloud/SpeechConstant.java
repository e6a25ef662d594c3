// Stand-in for the iFlytek MSC speech SDK (not served by any registry): parameter names.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String APPID = "appid";
}
