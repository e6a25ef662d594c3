/*
 * A singleton that posts a prepared report form to a given URL; it builds no URL and no parameters
 * itself.
 */
package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;

import java.util.Map;

/**
 * Posts the BI reports. The URL comes already signed (ActionUrl.signUrl) and the form holds the
 * report; a null listener sends without waiting for the answer.
 */
public class BiApi {
    private static BiApi instance;

    public static synchronized BiApi instance() {
        if (instance == null) {
            instance = new BiApi();
        }
        return instance;
    }

    public void biPostAsync(Context context, String url, Map<String, String> form, ApiListener listener) {
        // Unlike the other APIs, no ActionUrl step happens here, so an unsigned URL is posted as
        // given.
        ApiEngine.postFormASync(context, url, form, listener, null, true);
    }
}
