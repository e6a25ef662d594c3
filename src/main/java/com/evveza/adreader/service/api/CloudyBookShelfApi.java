/*
 * Sends reading positions up and pulls the cloud shelf down. An upload stores the report locally
 * before posting, so it can be sent again if the post fails. A shelf reload converts each cloud
 * entry to a BookInfo. It reads the position from the same map and adds all entries to
 * BookShelfManager on the main thread, then rebuilds the list once.
 */
package com.evveza.adreader.service.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.bv;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud shelf: reading positions go up, a book's cloud position and the user's cloud books
 * come down.
 */
public class CloudyBookShelfApi {
    private static CloudyBookShelfApi instance;

    public static synchronized CloudyBookShelfApi instance() {
        if (instance == null) {
            instance = new CloudyBookShelfApi();
        }
        return instance;
    }

    /**
     * The report is kept in prefs (bv) until it is taken: callers drop it on code 0
     * (bv.removeCloudyBookReport), and bv.syncCloudyBooks sends what is left again.
     */
    public void updateCloudyShelf(Context context, CloudyBookReportBean report, int bookId, int chapterIndex, int displayOffset, String time, String source, ApiListener listener) {
        // Saved before the post, so a report whose send fails is still kept locally.
        bv.addCloudyBookReport(context, report);
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        // chapterIndex is sent under the key chapterId, matching the shelf's use of chapter ids
        // rather than positions.
        params.put("chapterId", String.valueOf(chapterIndex));
        params.put("displayOffset", String.valueOf(displayOffset));
        // Null time or source is sent as an empty string.
        params.put("updateTime", time == null ? "" : time);
        params.put("source", source == null ? "" : source);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.cloudyUpdate, params), params, listener, null, true);
    }

    /**
     * data: {bookId, chapterId, displayOffset, updateTime}, or null when the book has no cloud
     * position.
     */
    public void getCloudyBookProgress(Context context, int bookId, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.cloudyProgress, params), params, listener, null, true);
    }

    /**
     * After a login: the user's cloud books are put on the local shelf. A returning user keeps
     * the local reading positions of books already there; for another user the cloud positions
     * replace them.
     */
    public static void reLoadBookShelfBooks(Context context, final boolean sameUser) {
        HashMap<String, String> params = new HashMap<>();
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.cloudyList, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // A non-zero code or a data value that is not a list is ignored, as is a transport
                // failure below, so the local shelf stays unchanged.
                if (response.getCode() != 0 || !(response.getData() instanceof List)) {
                    return;
                }
                final List<?> books = (List<?>) response.getData();
                // Shelf edits are posted to the main looper so they all happen on the UI thread,
                // whatever thread delivered the answer.
                new Handler(Looper.getMainLooper()).post(() -> {
                    BookShelfManager shelf = BookShelfManager.getInstance();
                    for (Object book : books) {
                        BookInfo bookInfo = AppUtils.convertObject(book, BookInfo.class);
                        // Entries that do not convert or are not maps are skipped; each map serves
                        // both as the BookInfo and as the source of the position.
                        if (bookInfo == null || !(book instanceof Map)) {
                            continue;
                        }
                        Map<?, ?> position = (Map<?, ?>) book;
                        // A missing or non-numeric chapterId or displayOffset becomes 0; !sameUser
                        // is the flag that lets cloud positions overwrite local ones.
                        shelf.addBook(bookInfo, intOf(position.get("chapterId")), intOf(position.get("displayOffset")), false, !sameUser);
                    }
                    // The list is rebuilt once after all books are added, not after each one.
                    shelf.rebuildList();
                });
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }, null, true);
    }

    private static int intOf(Object value) {
        // Defaults to 0, unlike ChapterApi's helper, which returns null.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
