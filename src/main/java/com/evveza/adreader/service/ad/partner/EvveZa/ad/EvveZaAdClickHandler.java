/*
 * Turns an ad's URL into a view intent and starts whatever app handles it; an ad without a URL
 * does nothing.
 */
package com.evveza.adreader.service.ad.partner.EvveZa.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evveza.adreader.bean.ad.EvveZaAdBean;

/**
 * Opens the landing page (or the download link) of an own-server ad.
 */
public class EvveZaAdClickHandler {
    public static void handleClick(Context context, EvveZaAdBean.Data data) {
        // A null ad or an empty URL returns quietly, so callers need no check of their own.
        if (data == null || TextUtils.isEmpty(data.getUrl())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl()));
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app can open the URL, startActivity throws; the error is printed and the click
        // is dropped.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
