package com.umeng.umzid.ad;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.bean.ad.AdContent;

import java.util.HashMap;
import java.util.Map;

public class AdStatsReporter {
    public static void a(Context ctx, String type, String action, String event) {
        qu.e(ctx, type, action, event);
        EventTracker.reportActivate(ctx, type, action, event);
    }

    /**
     * failed maps to "fail" or "success" under "result"; the message goes under "msg" in event
     * "3100".
     */
    public static void b(Context ctx, boolean failed, String message) {
        qu.f(ctx, failed, message);
        Map<String, String> data = new HashMap<>();
        data.put("result", failed ? "fail" : "success");
        data.put("msg", message);
        EventTracker.onEvent(ctx, "3100", data);
    }

    public static void c(Context ctx, AdContent adContent, boolean clear) {
        qu.g(ctx, adContent, clear);
    }

    public static void d(Context ctx, AdContent adContent) {
        qu.h(ctx, adContent);
    }

    public static void e(Context ctx) {
        qu.m(ctx);
    }

    public static void f(Context ctx, String page, String method, String info) {
        String userId = bv.getUserId(ctx);
        qu.o(ctx, userId, page, method, info);
    }

    public static void g(Context ctx, String page, String method, String info) {
        String userId = bv.getUserId(ctx);
        qu.p(ctx, userId, page, method, info);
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
        qu.t(ctx, readerUserId, bookId, bookName, chapterId, finish, progress);
    }

    /**
     * Nothing is reported when no user id is stored.
     */
    public static void i(Context ctx, int bookId, int duration) {
        String readerUserId = bv.getUserId(ctx);
        if (TextUtils.isEmpty(readerUserId)) {
            return;
        }
        qu.J(ctx, readerUserId, bookId, duration);
    }
}
