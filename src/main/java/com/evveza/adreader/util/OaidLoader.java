/*
 * Each start call spawns a new thread that initialises the MSA SDK. The callback runs from the
 * SDK's listener, which may not be the main thread, so UI work in it must be posted.
 */
package com.evveza.adreader.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Asks the MSA SDK for the device's OAID on a background thread and hands it to the callback
 * ("" when the device offers none).
 */
public class OaidLoader {
    public interface Callback {
        void onOaid(String oaid);
    }

    private final Callback callback;

    public OaidLoader(Callback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        // Only the application context goes to the thread, so no activity is held while the SDK
        // answers.
        Context appContext = context.getApplicationContext();
        new Thread(() -> MdidSdkHelper.InitSdk(appContext, false, (supported, supplier) -> {
            String oaid = supported && supplier != null ? supplier.getOAID() : "";
            // An unsupported device and a null OAID both become an empty string, so the callback
            // never receives null.
            callback.onOaid(oaid == null ? "" : oaid);
        })).start();
    }
}
