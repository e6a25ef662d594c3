/*
 * Process-wide singleton that lazily loads and caches app, user and device state. Basic, user and
 * device info are parsed from EnvCache JSON on first access under double-checked locking, and
 * their setters write the JSON back. Device info is built and saved when the cache has none, and
 * repaired when it lacks a uuId or install time. Display metrics, density and the ad screen size
 * are derived on demand from the window manager. The source channel id and udid are set by
 * applyDeviceInfo, and the channel id is also handed to bv.saveBiSourceChannelId.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.util.ReaderUtils;

public class AppEnvironment {
    /**
     * Eager singleton, so every caller shares these cached values for the life of the process.
     */
    private static AppEnvironment INSTANCE = new AppEnvironment();
    private DisplayMetrics displayMetrics;
    private boolean initialized = false;

    private AppBasicInfo basicInfo;
    private UserSaveInfo userSaveInfo;

    /**
     * Both stay null until set; getUdid turns a null udid into an empty string, while
     * getSourceChannelId fills the channel id from bv on first use.
     */
    private String sourceChannelId, udid;

    private TouchPoint screenSize;
    /**
     * Scale relative to 480 dpi, set as a side effect of getDisplayMetrics; 0 means it has not
     * been computed yet.
     */
    private float density;
    private DeviceInfo deviceInfo;
    private String activityName;

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public synchronized String getActivityName() {
        if (activityName != null) {
            return activityName;
        }
        return "";
    }

    public AppBasicInfo getBasicInfo() {
        // The unlocked null test skips locking once the value is loaded, and the second test
        // inside the lock stops two threads from both parsing the JSON. Malformed JSON is
        // swallowed, so the field stays null and the next call tries again.
        if (basicInfo == null) {
            synchronized (this) {
                if (basicInfo != null) {
                    return basicInfo;
                }
                String content = EnvCache.getBasicInfoJson();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        basicInfo = new Gson().fromJson(content, AppBasicInfo.class);
                    } catch (Exception e) {
                    }
                }
                return basicInfo;
            }
        } else {
            return basicInfo;
        }
    }

    public DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            WindowManager windowManager = (WindowManager) EvveZaApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics point = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(point);
            setDisplayMetrics(point);
            // Runs right after setDisplayMetrics, so the nested getter returns the metrics just
            // stored. For example, densityDpi 480 gives 1.0 and 320 gives about 0.667.
            density = AppEnvironment.getInstance().getDisplayMetrics().densityDpi / 480f;
            return point;
        }
        return displayMetrics;
    }

    public DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            synchronized (this) {
                if (deviceInfo != null) {
                    return deviceInfo;
                }
                String s = EnvCache.getDeviceInfoJson();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        deviceInfo = new Gson().fromJson(s, DeviceInfo.class);
                    } catch (Exception e) {
                    }
                }
                // A cached record missing uuId or installTime is filled in place and saved again.
                // An absent or unparseable record is replaced by one from
                // AppUtils.buildDeviceInfo, which is saved as well.
                if (deviceInfo != null) {
                    if (TextUtils.isEmpty(deviceInfo.uuId) || deviceInfo.installTime == 0) {
                        deviceInfo.uuId = AppUtils.getUniqueId(deviceInfo);
                        deviceInfo.installTime = AppUtils.getInstallTime();
                        EnvCache.saveDeviceInfoJson(new Gson().toJson(deviceInfo));
                    }
                } else {
                    deviceInfo = AppUtils.buildDeviceInfo();
                    EnvCache.saveDeviceInfoJson(new Gson().toJson(deviceInfo));
                }
                return deviceInfo;
            }
        } else {
            return deviceInfo;
        }
    }

    public TouchPoint getScreenSize() {
        if (screenSize == null) {
            DisplayMetrics metrics = getDisplayMetrics();
            TouchPoint size = new TouchPoint();
            // Width over height picks the size. For example, 1080x2340 gives 0.4615, which is at
            // or below the threshold, so 280x500 is used; 1080x1920 gives 0.5625, so 260x464 is
            // used. Both sizes are scaled by metrics.density, not by the 480-based field, and the
            // result is computed once.
            if (metrics.widthPixels / (float) metrics.heightPixels <= 0.5192308f) {
                size.width = ReaderUtils.roundPixels(280 * metrics.density);
                size.height = ReaderUtils.roundPixels(500 * metrics.density);
            } else {
                size.width = ReaderUtils.roundPixels(260 * metrics.density);
                size.height = ReaderUtils.roundPixels(464 * metrics.density);
            }
            screenSize = size;
        }
        return screenSize;
    }

    public float getDensity() {
        // Zero is the unset marker, so this forces getDisplayMetrics, whose first call also
        // computes density.
        if (density == 0) {
            getDisplayMetrics();
        }
        return density;
    }

    public String getSourceChannelId() {
        // If bv.getBiSourceChannelId yields null, the field stays null and the next call asks
        // again.
        if (sourceChannelId != null) {
            return sourceChannelId;
        }
        sourceChannelId = bv.getBiSourceChannelId();
        return sourceChannelId;
    }

    public String getUdid() {
        if (udid != null) {
            return udid;
        }
        return "";
    }

    public UserSaveInfo getUserSaveInfo() {
        if (userSaveInfo == null) {
            synchronized (this) {
                if (userSaveInfo != null) {
                    return userSaveInfo;
                }
                String content = EnvCache.getUserSaveInfoJson();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        userSaveInfo = new Gson().fromJson(content, UserSaveInfo.class);
                    } catch (Exception e) {
                    }
                }
                return userSaveInfo;
            }
        } else {
            return userSaveInfo;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * channelInfo must not be null. The source channel id is saved to prefs only when it is
     * non-empty and differs from the current one. The udid is kept in memory only.
     */
    public void applyDeviceInfo(AdChannelInfo channelInfo) {
        // getSourceChannelId may load the stored id first, so the comparison is made against the
        // saved value and not only against memory.
        if (!TextUtils.isEmpty(channelInfo.channelId) && !channelInfo.channelId.equals(getSourceChannelId())) {
            this.sourceChannelId = channelInfo.channelId;
            bv.saveBiSourceChannelId(this.sourceChannelId);
        }
        if (!TextUtils.isEmpty(channelInfo.udid2)) {
            this.udid = channelInfo.udid2;
        }
    }

    public void setBasicInfo(AppBasicInfo basicInfo) {
        // Saved to EnvCache even when null, which Gson writes as the JSON text null.
        this.basicInfo = basicInfo;
        EnvCache.saveBasicInfoJson(new Gson().toJson(this.basicInfo));
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public void setPrimaryId(String id) {
        // Updates the stored record from getDeviceInfo, loading or building it first when needed,
        // then saves it.
        DeviceInfo info = getDeviceInfo();
        info.oaId = id;
        EnvCache.saveDeviceInfoJson(new Gson().toJson(info));
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public synchronized void updateActivityName(Activity activityName) {
        // Only a non-empty result replaces the stored name, so getActivityName keeps returning an
        // empty string until one arrives.
        String newName = AppUtils.getUserAgent(activityName);
        if (!TextUtils.isEmpty(newName)) {
            this.activityName = newName;
        }
    }

    public void setUserSaveInfo(UserSaveInfo userSaveInfo) {
        // Null is ignored here, unlike in setBasicInfo, so the cached user info cannot be cleared
        // through this setter.
        if (userSaveInfo == null) {
            return;
        }
        this.userSaveInfo = userSaveInfo;
        EnvCache.saveUserSaveInfoJson(new Gson().toJson(userSaveInfo));
    }
}
