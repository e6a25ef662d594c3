// Stand-in for the Umeng push SDK's PushAgent (the push SDK is served by no registry reached here).
// No push service runs on this host: register() hands back a device token made on this device and
// kept for the process, so the app's own token upload runs.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private String registrationId = "";
    private String resourcePackageName;
    private String notificationChannelName;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setResourcePackageName(String name) {
        resourcePackageName = name;
    }

    public void setNotificationChannelName(String name) {
        notificationChannelName = name;
    }

    public void register(IUmengRegisterCallback callback) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void onAppStart() {
    }
}
