/*
 * Static facade that forwards app and reading events to the reporting back ends. Activation and
 * built-in book results go to both BiReporter and EventTracker, while ad clicks, closes and init
 * go to BiReporter alone. Login, read and valid-time reports pass the value of bv.getUserId along
 * as the user id. Read and valid-time reports stop when that id is empty.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.bean.ad.AdContent;

import java.util.HashMap;
import java.util.Map;

public class AdStatsReporter {
    public static void reportActivate(Context ctx, String siteId, String bookId, String bookName) {
        BiReporter.reportActivate(ctx, siteId, bookId, bookName);
        EventTracker.reportActivate(ctx, siteId, bookId, bookName);
    }

    /**
     * Event 3100 carries result as fail or success plus the raw message; a null message is put
     * into the map as it is.
     */
    public static void reportAddBuiltinBookFinish(Context ctx, boolean failed, String message) {
        BiReporter.reportAddBuiltinBookFinish(ctx, failed, message);
        Map<String, String> data = new HashMap<>();
        data.put("result", failed ? "fail" : "success");
        data.put("msg", message);
        EventTracker.onEvent(ctx, "3100", data);
    }

    public static void reportAdClicked(Context ctx, AdContent adContent, boolean clicked) {
        BiReporter.reportAdClicked(ctx, adContent, clicked);
    }

    public static void reportAdClosed(Context ctx, AdContent adContent) {
        BiReporter.reportAdClosed(ctx, adContent);
    }

    public static void init(Context ctx) {
        BiReporter.init(ctx);
    }

    /**
     * reportLogin and reportLogin2 differ only in which BiReporter method they call, and neither
     * one skips an empty user id.
     */
    public static void reportLogin(Context ctx, String siteId, String bookId, String bookName) {
        String userId = bv.getUserId(ctx);
        BiReporter.reportLogin(ctx, userId, siteId, bookId, bookName);
    }

    public static void reportLogin2(Context ctx, String siteId, String bookId, String bookName) {
        String userId = bv.getUserId(ctx);
        BiReporter.reportLogin2(ctx, userId, siteId, bookId, bookName);
    }

    public static void reportRead(Context ctx, int bookId, String bookName, int chapterId, boolean lastChapter, int words, int readMode) {
        HashMap<String, String> eventParam = new HashMap<>();
        eventParam.put("chapter", "" + chapterId);
        eventParam.put("detail", "" + readMode);
        // Sent before the user check, so the chapter view is logged even when no user id exists;
        // chapterId 12 and readMode 1 travel as the strings "12" and "1".
        BiLogManager.getInstance().reportEvent("12-25-1", "show", BiLogManager.getInstance().buildParamsWithMap(bookId, "", eventParam));

        String readerUserId = bv.getUserId(ctx);
        // TextUtils.isEmpty also treats null as empty, so BiReporter.reportRead only ever receives
        // a non-empty id.
        if (TextUtils.isEmpty(readerUserId)) {
            return;
        }
        BiReporter.reportRead(ctx, readerUserId, bookId, bookName, chapterId, lastChapter, words);
    }

    public static void reportValid(Context ctx, int readSeconds, int listenSeconds) {
        String readerUserId = bv.getUserId(ctx);
        // Same guard as reportRead: without a user id no valid-time report is sent.
        if (TextUtils.isEmpty(readerUserId)) {
            return;
        }
        BiReporter.reportValid(ctx, readerUserId, readSeconds, listenSeconds);
    }
}
