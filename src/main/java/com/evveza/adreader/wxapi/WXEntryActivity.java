/*
 * Invisible activity that receives WeChat's answer. onCreate passes its intent to the shared API
 * handle, which calls onResp on this object, and the result reaches the app only as an EventBus
 * post.
 */
package com.evveza.adreader.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.umzid.ad.LoginResultEvent;
import com.umeng.umzid.ad.BusStringEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat returns here: an auth code is posted as BusStringEvent(200, code), any other answer as a
 * failed LoginResultEvent(200).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatApi.getInstance(this).getApi().handleIntent(getIntent(), this);
        // It finishes at once, since it has no UI and the outcome travels by EventBus.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an auth response with ERR_OK counts as success; an error code or any other response
        // type is posted as a failure, carrying the same 200 as the success event.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new BusStringEvent(200, ((SendAuth.Resp) resp).code));
        } else {
            EventBus.getDefault().post(new LoginResultEvent(200, false));
        }
    }
}
