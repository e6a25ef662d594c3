package com.umeng.umzid.ad;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.bean.ad.AdContent;

import java.util.HashMap;
import java.util.Map;

public class AdStatsReporter {
    public static void a(Context ctx, String type, String action, String event) {
        BiReporter.reportActivate(ctx, type, action, event);
        EventTracker.reportActivate(ctx, type, action, event);
    }

    /**
     * failed maps to "fail" or "success" under "result"; the message goes under "msg" in event
     * "3100".
     */
    public static void b(Context ctx, boolean failed, String message) {
        BiReporter.reportAddBuiltinBookFinish(ctx, failed, message);
        Map<String, String> data = new HashMap<>();
        data.put("result", failed ? "fail" : "success");
        data.put("msg", message);
        EventTracker.onEvent(ctx, "3100", data);
    }

    public static void c(Context ctx, AdContent adContent, boolean clear) {
        BiReporter.reportAdClicked(ctx, adContent, clear);
    }

    public static void d(Context ctx, AdContent adContent) {
        BiReporter.reportAdClosed(ctx, adContent);
    }

    public static void e(Context ctx) {
        BiReporter.init(ctx);
    }

    public static void f(Context ctx, String page, String method, String info) {
        String userId = bv.getUserId(ctx);
        BiReporter.reportLogin(ctx, userId, page, method, info);
    }

    public static void g(Context ctx, String page, String method, String info) {
        String userId = bv.getUserId(ctx);
        BiReporter.reportLogin2(ctx, userId, page, method, info);
    }

    /**
     * IDs are sent as strings, e.g. chapterId 12 becomes "12".
     */
    public static void h(Context ctx, int bookId, String bookName, int chapterId, boolean finish, int progress, int chargeChapterIndex) {
        HashMap<String, String> eventParam = new HashMap<>();
        eventParam.put("chapter", "" + chapterId);
        eventParam.put("detail", "" + chargeChapterIndex);
        BiLogManager.getInstance().reportEvent("12-25-1", "show", BiLogManager.getInstance().buildParamsWithMap(bookId, "", eventParam));

        // The event above is always sent; the read report is skipped when no user id is stored.
        String readerUserId = bv.getUserId(ctx);
        if (TextUtils.isEmpty(readerUserId)) {
            return;
        }
        BiReporter.reportRead(ctx, readerUserId, bookId, bookName, chapterId, finish, progress);
    }

    /**
     * Nothing is reported when no user id is stored.
     */
    public static void i(Context ctx, int bookId, int duration) {
        String readerUserId = bv.getUserId(ctx);
        if (TextUtils.isEmpty(readerUserId)) {
            return;
        }
        BiReporter.reportValid(ctx, readerUserId, bookId, duration);
    }
}
