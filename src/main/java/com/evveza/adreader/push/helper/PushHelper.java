/*
 * Sets up push messaging through the Umeng SDK. preInit must run first and always calls
 * UMConfigure.preInit. It then calls init only once the stored user_agreement flag is true. init
 * configures the SDK, registers the device and sends the returned token to the app server. Vendor
 * push channels are added only in the main process.
 */
package com.evveza.adreader.push.helper;

import android.app.Application;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.util.AppUtils;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {

    public static void init(Context context) {
        UMConfigure.init(context,"YOUR_UMENG_APP_KEY", AppUtils.getChannelId(EvveZaApplication.getContext()), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent pushAgent = PushAgent.getInstance(context);
        // Any exception here is swallowed, so notification channel setup and registration below
        // still run.
        try {
            pushAgent.setResourcePackageName(R.class.getPackage().getName());
        } catch (Exception e) {
        }
        pushAgent.setNotificationChannelName("营销通知");
        // On success the device token goes to the app server with an empty third argument;
        // failures are ignored, so no retry happens here.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                AppApi.instance().registerGoPush(EvveZaApplication.getContext(), deviceToken, "");
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
        // Restricting this to the main process keeps other processes of the app that run init from
        // registering vendor channels again.
        if (UMUtils.isMainProgress(context)) {
            registerVendorPush(context);
        }
    }

    public static void preInit(Context context) {
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", AppUtils.getChannelId(EvveZaApplication.getContext()));
        // Until the user_agreement preference is true, only preInit runs and the device is not
        // registered for push.
        if (AppUtils.getBooleanPref(EvveZaApplication.getContext(), "user_agreement", false)) {
            init(context);
        }
    }

    private static void registerVendorPush(Context context) {
        // The "wp" build registers no vendor push channels
        if (R.class.getPackage().getName().equals("com.evveza.adreaderwp")) return;
        MiPushRegistar.register(context, "", "");
        HuaWeiRegister.register((Application) context.getApplicationContext());
        OppoRegister.register(context, "", "");
        VivoRegister.register(context);
    }

}
