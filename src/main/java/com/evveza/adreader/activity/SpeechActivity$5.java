package com.evveza.adreader.activity;

import com.umeng.umzid.ad.gd;
import com.evveza.adreader.bean.user.VipInfo;

/**
 * Type token for VipInfo, used by refreshVipInfo to convert the response.
 */
class SpeechActivity$5 extends gd<VipInfo> {
    final SpeechActivity this$0;

    SpeechActivity$5(SpeechActivity this$0) {
        this.this$0 = this$0;
    }
}
