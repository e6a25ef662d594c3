/*
 * Turns an endpoint into the URL actually requested. It fills in the common fields and sorts every
 * parameter by name. It then signs them with an MD5 over the sorted text plus a fixed key, and
 * last reroutes the host when a server base is configured. The POST form of signUrl also writes
 * into the caller's map, so the form ApiEngine later posts carries the same fields the signature
 * was computed over.
 */
package com.evveza.adreader.service.api.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evveza.adreader.util.AppUtils;
import com.umeng.umzid.ad.bv;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the URLs the app calls. Each request carries the common fields (user, token, channel,
 * version, device, time) and a "sign" query parameter: the MD5 of the sorted parameters and the
 * app key, which the server checks.
 * <p>
 * The one place that decides where the server is: when the system property
 * {@link #SERVER_PROPERTY} holds a base such as http://127.0.0.1:8080, every
 * https://host/path is sent to base/host/path instead (the server stand-in in stubs/ sets it).
 */
public class ActionUrl {
    public static final String SERVER_PROPERTY = "evveza.api.server";
    private static final String SIGN_KEY = "evveza_reader_app";

    public static String getUrl(Context context, ActionType type, HashMap<String, String> params) {
        return signUrl(context, type.url, params);
    }

    /**
     * Adds the common fields to params (the map that is then posted) and returns the routed URL
     * with the signature of all of them.
     */
    public static String signUrl(Context context, String url, Map<String, String> params) {
        addCommonParams(context, params);
        // The TreeMap copy gives sign() its name order; query parameters already in the URL join
        // it and override a form field of the same name.
        Map<String, String> all = new TreeMap<>(params);
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            all.put(name, uri.getQueryParameter(name));
        }
        // Routing happens after signing, so the host is never part of the signature; "x/a" becomes
        // "x/a?sign=…" while "x/a?p=1" becomes "x/a?p=1&sign=…".
        return route(url) + (url.contains("?") ? "&" : "?") + "sign=" + sign(all);
    }

    /**
     * For a GET: the common fields go into the query and the signature covers the query.
     */
    public static String signUrl(Context context, String url) {
        Map<String, String> query = new TreeMap<>();
        addCommonParams(context, query);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Uri uri = Uri.parse(url);
        for (Map.Entry<String, String> entry : query.entrySet()) {
            // A field the URL already carries is not appended twice; its own value is the one
            // signed, because the loop below overwrites the map with it.
            if (uri.getQueryParameter(entry.getKey()) == null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        for (String name : uri.getQueryParameterNames()) {
            query.put(name, uri.getQueryParameter(name));
        }
        builder.appendQueryParameter("sign", sign(query));
        return route(builder.build().toString());
    }

    /**
     * Sends https://host/path to the configured server base, when one is set.
     */
    static String route(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        // An unset or empty property, or a URL already under the base, is returned as is, so
        // routing twice changes nothing.
        if (TextUtils.isEmpty(base) || url.startsWith(base)) {
            return url;
        }
        int scheme = url.indexOf("://");
        return scheme < 0 ? url : base + "/" + url.substring(scheme + 3);
    }

    private static void addCommonParams(Context context, Map<String, String> params) {
        // Time and platform go in before the try, so they are present even when the prefs cannot
        // be read.
        putIfAbsent(params, "t", String.valueOf(System.currentTimeMillis()));
        putIfAbsent(params, "platId", "2");
        // The user, channel and device come from the stored prefs. When those cannot be read
        // (no app context yet) the request goes out as an anonymous one.
        try {
            // An exception here stops the remaining puts: later fields such as deviceId are
            // missing while the earlier ones stay.
            putIfAbsent(params, "userId", bv.getUserId(context));
            putIfAbsent(params, "token", bv.getToken(context));
            putIfAbsent(params, "channelId", AppUtils.getChannelId(context));
            putIfAbsent(params, "version", AppUtils.getAppVersion(context));
            putIfAbsent(params, "deviceId", AppUtils.getDeviceId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void putIfAbsent(Map<String, String> params, String key, String value) {
        if (!params.containsKey(key) && value != null) {
            params.put(key, value);
        }
    }

    /**
     * MD5 (hex) of "k1=v1&k2=v2&...&key=SIGN_KEY" over the parameters sorted by name (null values
     * are not sent, so they are left out).
     */
    static String sign(Map<String, String> sorted) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (!"sign".equals(entry.getKey()) && entry.getValue() != null) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("key=").append(SIGN_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
