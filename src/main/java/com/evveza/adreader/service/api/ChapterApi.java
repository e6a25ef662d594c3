/*
 * Fetches the chapter catalog, fetches single chapters into the chapter store, and opens the
 * recharge page. The recharge flow registers a one-shot lifecycle watcher on the application
 * before opening the page. When the calling activity resumes, the watcher asks the server whether
 * the purchase succeeded and reports that on the UI thread.
 */
package com.evveza.adreader.service.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.evveza.adreader.bean.pay.ChapterContent;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;
import com.umeng.umzid.ad.ChapterLoader;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.RechargePage;

import java.util.HashMap;
import java.util.Map;

/**
 * Chapters: the catalog (ChapterInfo list as data), a chapter's text into the local chapter store,
 * and the recharge / purchase page.
 */
public class ChapterApi {
    /**
     * How the reader re-finds its place after a repagination (from the user read config).
     */
    public static int relocateMode;

    private static ChapterApi instance;

    public static synchronized ChapterApi instance() {
        if (instance == null) {
            instance = new ChapterApi();
        }
        return instance;
    }

    /**
     * The catalog goes straight to the listener; nothing is cached here.
     */
    public void getChapterList(Context context, int bookId, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.chapterList, params), params, listener, null, true);
    }

    /**
     * Fetches the chapter on the calling thread (callers run it on workers and read the store
     * right after). save puts it in the chapter store; force fetches it even when stored.
     * Returns whether the chapter is now there.
     */
    public boolean downloadChapter(Context context, int bookId, String bookName, int chapterId, boolean save, boolean force) {
        // The store is checked first, so without force a chapter already stored costs no network
        // call and returns true even when save is false.
        if (!force && ChapterLoader.loadChapterContent(context, bookId, chapterId) != null) {
            return true;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        try {
            // postFormSync blocks until the answer arrives, which is why this method must run off
            // the main thread.
            ApiResponse response = ApiEngine.postFormSync(ActionUrl.getUrl(context, ActionType.chapterContent, params), params);
            ChapterContent chapter;
            // Fails on a non-zero code or on data that does not convert to ChapterContent; the
            // assignment inside the condition keeps the converted chapter for the save below.
            if (response.getCode() != 0 || (chapter = AppUtils.convertObject(response.getData(), ChapterContent.class)) == null) {
                return false;
            }
            // With save false the chapter is fetched and checked but not stored, yet the method
            // still returns true.
            if (save) {
                ChapterLoader.saveChapterContent(context, bookId, chapterId, chapter);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the recharge / purchase page (way 1 VIP, 2 a book's chapters). When the user is back on
     * the calling screen, the server is asked whether the purchase went through, and if so the
     * listener's buySucceed(way) runs on the UI thread.
     */
    public void startRechargeWebView(final Activity activity, final int way, String title, String url, final RechargePage.BuyListener listener) {
        // Stays 0 when the URL has no book_id or it is not a number; for "...?book_id=1000"
        // payBookId becomes 1000.
        int bookId = 0;
        try {
            bookId = Integer.parseInt(Uri.parse(url).getQueryParameter("book_id"));
        } catch (Exception e) {
            // no book: a VIP page
        }
        final int payBookId = bookId;
        final Application application = activity.getApplication();
        // Registered before the page opens, so the first resume of the calling activity after the
        // page is caught.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed != activity) {
                    return;
                }
                // Unregistered on that first match, so the purchase is checked once per call and
                // later resumes do nothing.
                application.unregisterActivityLifecycleCallbacks(this);
                UserApi.instance().getUserVipInfo(activity, payBookId, (code, obj) -> {
                    // Counts as bought only when data is a map whose "bought" is a number equal to
                    // 1; a JSON 1.0 also passes, through intValue.
                    boolean bought = obj instanceof Map && Integer.valueOf(1).equals(intOf(((Map) obj).get("bought")));
                    // Success needs code 0 and either VIP or bought; any other outcome is silent,
                    // and the listener is never told about a failure.
                    if (code == 0 && (bv.isUserVip(activity) || bought)) {
                        activity.runOnUiThread(() -> listener.buySucceed(way));
                    }
                });
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // If the activity is destroyed before resuming, the watcher is dropped so the
                // application stops holding a reference to it.
                if (destroyed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
        // The URL is signed only now, after book_id was read from the unsigned form.
        AppUtils.openWebPage(activity, ActionUrl.signUrl(activity, url), title, "");
    }

    /**
     * Non-numbers map to null, so the equals check above fails instead of throwing.
     */
    private static Integer intOf(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : null;
    }
}
