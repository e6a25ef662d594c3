/*
 * Static helpers whose only shared state is one Gson. Most take an optional Context and fall back
 * to the application context through app. Device facts such as ids, network, carrier and build
 * fields are read with every failure turned into "", "NONE" or null instead of an exception.
 * buildDeviceInfo combines these facts into a DeviceInfo whose uuId is derived from the other
 * fields. The JSON helpers all go through convertObjectType, and the navigation helpers build and
 * start Intents.
 */
package com.evveza.adreader.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.WebViewActivity;
import com.umeng.umzid.ad.AppEnvironment;
import com.umeng.umzid.ad.DeviceInfo;
import com.umeng.umzid.ad.bv;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipFile;

/**
 * Device, app and JSON helpers shared by the reports, the environment cache and the screens.
 */
public class AppUtils {

    private static final Gson GSON = new Gson();

    private static Context app(Context context) {
        return context != null ? context : EvveZaApplication.getContext();
    }

    public static String getAppId(Context context) {
        return app(context).getPackageName();
    }

    public static String getPackageName(Context context) {
        return app(context).getPackageName();
    }

    /**
     * The channel from the manifest meta-data "UMENG_CHANNEL", or "" when none is set.
     */
    public static String getChannelId(Context context) {
        try {
            // GET_META_DATA is required; without it, metaData comes back null.
            ApplicationInfo info = app(context).getPackageManager()
                    .getApplicationInfo(app(context).getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf also covers a numeric value, which the manifest stores as a
                // number rather than as text.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            Context ctx = app(context);
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static long getInstallTime() {
        try {
            Context ctx = EvveZaApplication.getContext();
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            // If the package lookup fails, the current time is returned instead.
            return System.currentTimeMillis();
        }
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 (in any case) is read; if there is none, the loop
                // ends and "" is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02X prints each byte as two upper-case hex digits, with negative bytes
                    // shown as their unsigned value. So bytes 0x0A and 0xF3 give "0A:F3:", and
                    // after the last colon is cut, "0A:F3".
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCarrier() {
        try {
            TelephonyManager tm = (TelephonyManager) EvveZaApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "WIFI", "MOBILE", or "NONE" when offline.
     */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) EvveZaApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as offline.
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            // Any connected type other than wifi, ethernet included, is reported as "MOBILE".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        } catch (Exception e) {
            return "NONE";
        }
    }

    /**
     * The network type as a number: 1 wifi, 2 mobile, 0 none.
     */
    public static int getApnType(Context context) {
        // Maps the string from getNetworkType, so the same fallbacks apply and any failure ends as
        // 0.
        String type = getNetworkType();
        if ("WIFI".equals(type)) {
            return 1;
        }
        return "MOBILE".equals(type) ? 2 : 0;
    }

    public static String getStdModel() {
        // A null model becomes "" and surrounding spaces are trimmed, unlike getPhoneModel, which
        // returns Build.MODEL as it is.
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        try {
            // ANDROID_ID is read through the content resolver; a null or failed read gives "".
            String id = Settings.Secure.getString(app(context).getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        // Reads the DeviceInfo held by AppEnvironment rather than the device; the context argument
        // is not read.
        return AppEnvironment.getInstance().getDeviceInfo().deviceId;
    }

    public static String getUniqueId(DeviceInfo info) {
        // The fields are joined as text, so a null field adds the word "null": androidId "ab",
        // imei null, serialNo null and installTime 5 give "abnullnull5".
        String seed = info.androidId + info.imei + info.serialNo + info.installTime;
        // nameUUIDFromBytes builds a name-based (MD5) UUID, so the same seed always gives the same
        // id; dropping the dashes leaves 32 hex characters. getBytes uses the platform charset.
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    public static DeviceInfo buildDeviceInfo() {
        Context ctx = EvveZaApplication.getContext();
        DeviceInfo info = new DeviceInfo();
        // installTime and androidId must be set before getUniqueId reads them; imei and serialNo
        // are not set here and keep DeviceInfo's initial values.
        info.installTime = getInstallTime();
        info.androidId = getAndroidId(ctx);
        info.deviceId = info.androidId;
        info.oaId = bv.getOaid(ctx);
        info.sysModel = Build.MODEL;
        info.sysVersion = Build.VERSION.RELEASE;
        info.phoneType = Build.BRAND;
        info.uuId = getUniqueId(info);
        return info;
    }

    public static String getCurrentTime() {
        // 24-hour local time, built with a new formatter on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String toJson(Object obj) {
        try {
            return GSON.toJson(obj);
        } catch (Exception e) {
            // Returns null instead of throwing when Gson cannot serialise the object.
            return null;
        }
    }

    /**
     * obj is JSON text or an already parsed value (map or list from a response); null when it
     * cannot be read as cls.
     */
    public static Object fromJson(Object obj, Class cls) {
        return convertObjectType(obj, cls);
    }

    public static <T> T convertObject(Object obj, Class<T> cls) {
        return convertObjectType(obj, cls);
    }

    public static <T> T convertObjectType(Object obj, Type type) {
        if (obj == null) {
            return null;
        }
        try {
            if (obj instanceof String) {
                // Text is parsed directly; a malformed string ends in the catch and gives null.
                return GSON.fromJson((String) obj, type);
            }
            // Anything else, such as a map Gson built from a response, is turned into a JSON tree
            // and read back as type. This converts between shapes without going through text.
            return GSON.fromJson(GSON.toJsonTree(obj), type);
        } catch (Exception e) {
            // Every failure is logged and returned as null, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }

    public static String getUserAgent(Activity activity) {
        try {
            // Any throwable, not just an exception, falls back to the http.agent system property,
            // or to "" when that is unset.
            return WebSettings.getDefaultUserAgent(activity);
        } catch (Throwable e) {
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest for positive sizes: 10 dp at density 2.75
        // is 27.5, and adding 0.5 gives 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, app(context).getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getNavigationBarHeight(Context context) {
        // Looks up the system dimen navigation_bar_height by name; an id of 0 means no such
        // resource, and 0 is returned.
        int id = app(context).getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? app(context).getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        // Delegates to AppUtil, so the value lives in AppUtil's preferences file.
        return AppUtil.getBoolean(context, key, defValue);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        AppUtil.putBoolean(context, key, value);
    }

    public static String getCurrentProcessName(Context context) {
        // From API 28 the name comes straight from Application. Earlier versions search the
        // running processes for this pid, and null is returned when no entry matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) app(context).getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * The text on the clipboard, or null when it is empty.
     */
    public static String readClipboardCode(Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) app(context).getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = cm == null ? null : cm.getPrimaryClip();
            // Only the first clip item is read, and only if it has text; non-text clips give null.
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                String text = clip.getItemAt(0).getText().toString();
                return TextUtils.isEmpty(text) ? null : text;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The comment of the installed APK file (a channel code written into the zip), or null.
     */
    public static String getApkComment(Context context) {
        // Opens the app's own APK and closes it through try-with-resources; a read error gives
        // null, and so does an APK with no comment.
        try (ZipFile zip = new ZipFile(app(context).getPackageCodePath())) {
            return zip.getComment();
        } catch (Exception e) {
            return null;
        }
    }

    public static void startActivityWithExtras(Activity activity, Class<?> cls, Map<String, Object> extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                Object value = entry.getValue();
                // Integer, Boolean and Long are checked before Serializable because they are
                // Serializable too; this order gives them typed extras that getIntExtra and the
                // like can read.
                if (value instanceof Integer) {
                    intent.putExtra(entry.getKey(), (Integer) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(entry.getKey(), (Boolean) value);
                } else if (value instanceof Long) {
                    intent.putExtra(entry.getKey(), (Long) value);
                } else if (value instanceof Serializable) {
                    intent.putExtra(entry.getKey(), (Serializable) value);
                } else if (value != null) {
                    // Values that are not Serializable are stored as their toString text; null
                    // values are skipped.
                    intent.putExtra(entry.getKey(), value.toString());
                }
            }
        }
        activity.startActivity(intent);
    }

    /**
     * Opens a link from a banner or a rank.
     */
    public static void handleSchemeUrl(Activity activity, String url, String title, String trace) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        openWebPage(activity, url, title, trace);
    }

    /**
     * Web links open in the app's web screen; other schemes go to whatever handles them.
     */
    public static void openWebPage(Activity activity, String url, String title, String trace) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewActivity.show(activity, url, trace, title, false, trace, null);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // When no app handles the scheme, startActivity throws; the catch logs it and nothing
            // opens.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
