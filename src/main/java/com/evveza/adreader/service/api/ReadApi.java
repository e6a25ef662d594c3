/*
 * A lazily created singleton for reader configs. Most calls hand the raw response to an
 * ApiListener. getUserReadConfig instead adapts the answer into an ActionListener: it gives 0 with
 * a UserReadCfg on success, or a code with a message otherwise.
 */
package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.service.api.action.ActionListener;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;

import java.util.HashMap;

/**
 * The reader's configs: the new-user exit popup (NewUserExitCfg as data), the user's read
 * config for a book, and the reading-coin task (its ReadTaskConf as data, and its reward).
 */
public class ReadApi {
    private static ReadApi instance;

    public static synchronized ReadApi instance() {
        if (instance == null) {
            instance = new ReadApi();
        }
        return instance;
    }

    public void getNewUserPopConfig(Context context, int bookId, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.newUserPopConfig, params), params, listener, null, true);
    }

    public void getReadTaskConf(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // No parameters are sent; the server decides the task config without a book.
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.readTaskConf, params), params, listener, null, true);
    }

    /**
     * The reading-coin task ran its duration: the server credits one of its weighted coin amounts
     * (data {coins, balance}), and past maxTimes refuses with its message.
     */
    public void finishReadTask(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The reward amount is chosen on the server; the listener receives the raw response,
        // including a refusal code.
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.readTaskReward, params), params, listener, null, true);
    }

    /**
     * Code 0 hands the listener a UserReadCfg; otherwise the code and the message.
     */
    public void getUserReadConfig(Context context, int bookId, final ActionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        // listener is called without a null check, so callers must pass one.
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.userReadConfig, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                UserReadCfg cfg;
                if (response.getCode() == 0 && (cfg = AppUtils.convertObject(response.getData(), UserReadCfg.class)) != null) {
                    listener.onResponse(0, cfg);
                } else {
                    // Code 0 whose data does not convert is reported as -2, so the listener never
                    // gets 0 without a UserReadCfg; code 0 with null data gives (-2, msg).
                    listener.onResponse(response.getCode() == 0 ? -2 : response.getCode(), response.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Transport failures arrive through the same onResponse as server errors, carrying
                // the failure's code and message.
                listener.onResponse(code, msg);
            }
        }, null, true);
    }
}
