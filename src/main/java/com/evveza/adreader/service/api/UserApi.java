/*
 * Wraps the account endpoints: VIP state, VIP exchange, sex upload, logout and the several login
 * routes. Every method builds a form map, signs it through ActionUrl.getUrl and posts it with
 * ApiEngine. The two VIP calls also parse the returned end time and hand it to
 * bv.saveUserVipEndTime before the caller's listener runs, so anything the caller reads afterwards
 * sees the new value. Login fields that may be null are sent as empty strings.
 */
package com.evveza.adreader.service.api;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.service.api.action.ActionListener;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;
import com.umeng.umzid.ad.bv;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * User calls: VIP state, sex, and the login by the token a sign-in service gave (UserSaveInfo as
 * data).
 */
public class UserApi {
    private static UserApi instance;

    /**
     * Lazy, synchronized singleton, built the same way as ShelfApi's.
     */
    public static synchronized UserApi instance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    /**
     * On code 0 the VIP end time is stored (bv.isUserVip reads it) before the listener gets the
     * data (a VipInfo); otherwise the listener gets the code and the message.
     */
    public void getUserVipInfo(final Context context, int bookId, final ActionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.userVipInfo, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    // Stored first so that code in the listener that checks VIP state already sees
                    // the new end time.
                    saveVipEndTime(context, response.getData());
                    listener.onResponse(0, response.getData());
                } else {
                    // On a server error obj carries getMsg(), which is null when the envelope had
                    // neither msg nor message.
                    listener.onResponse(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Transport failures reach the listener through the same onResponse, with the
                // engine's code (-1, an HTTP status, or -2) and its message.
                listener.onResponse(code, msg);
            }
        }, null, true);
    }

    /**
     * Once the server has the sex, it is marked as uploaded so the app does not send it again.
     */
    public void updateUserSex(final Context context, String sexName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sex", sexName);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.userSex, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    // Only code 0 sets the mark; a server error or a failure leaves it unset.
                    bv.setAppAlreadyUpdateSex(context);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }, null, true);
    }

    /**
     * Stores the VIP end time the server sent (data carries "vipEndTime"; empty = not VIP).
     */
    private static void saveVipEndTime(Context context, Object data) {
        // convertObject turns Gson's plain map into a VipInfo; a null result or an empty end time
        // stores nothing, so the previously stored value stays as it was.
        VipInfo vipInfo = AppUtils.convertObject(data, VipInfo.class);
        if (vipInfo != null && !TextUtils.isEmpty(vipInfo.getVipEndTime())) {
            try {
                // A new SimpleDateFormat per call keeps that non-thread-safe class from being
                // shared between worker threads. The text is read in the device's default time
                // zone. Text that does not match yyyy-MM-dd HH:mm:ss throws, is printed, and
                // nothing is stored.
                bv.saveUserVipEndTime(context, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(vipInfo.getVipEndTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Spends coins for VIP days (offer cfgId); data {coins left, vipEndTime}, the new end time
     * stored as getUserVipInfo stores it. A code other than 0 (coins short) comes with the
     * server's message.
     */
    public void exchangeVip(final Context context, int cfgId, int coins, int days, int mode, String from, final ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cfgId", String.valueOf(cfgId));
        params.put("coins", String.valueOf(coins));
        params.put("days", String.valueOf(days));
        params.put("mode", String.valueOf(mode));
        // A null source is sent as an empty string, because ApiEngine.buildPost drops null values
        // and the field would otherwise be missing from the form.
        params.put("from", from == null ? "" : from);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.exchangeVip, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    // Same store as getUserVipInfo, done before the caller sees the response;
                    // unlike there, the caller always gets the whole ApiResponse, error codes
                    // included.
                    saveVipEndTime(context, response.getData());
                }
                listener.onResponse(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }
        }, null, true);
    }

    /**
     * Ends the login; data is the new guest user (UserSaveInfo) the app goes on with.
     */
    public void logout(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The map starts empty, but getUrl still adds the common fields, so the current user id
        // and token go with the logout.
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.logout, params), params, listener, null, true);
    }

    public void loginByPhone(Context context, String umToken, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Null inputs become empty strings so the field is always posted and signed, here and in
        // the login calls below.
        params.put("umToken", umToken == null ? "" : umToken);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.loginByPhone, params), params, listener, null, true);
    }

    /**
     * Has the server text a login code to the phone.
     */
    public void getPhoneCode(Context context, String phone, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone == null ? "" : phone);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.phoneCode, params), params, listener, null, true);
    }

    public void loginByPhoneCode(Context context, String phone, String code, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone == null ? "" : phone);
        params.put("code", code == null ? "" : code);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.loginByPhoneCode, params), params, listener, null, true);
    }

    public void loginByQq(Context context, String openId, String accessToken, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("openId", openId == null ? "" : openId);
        params.put("accessToken", accessToken == null ? "" : accessToken);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.loginByQq, params), params, listener, null, true);
    }

    public void loginByWeChatCode(Context context, String code, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code == null ? "" : code);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.loginByWeChat, params), params, listener, null, true);
    }
}
