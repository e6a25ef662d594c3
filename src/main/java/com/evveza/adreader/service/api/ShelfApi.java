/*
 * Wraps the shelf endpoints. Each method fills a form map and lets ActionUrl.getUrl add the common
 * fields and the signature, then posts it through ApiEngine. All calls are asynchronous and share
 * one lazily built instance. uploadBookIds sends with no listener at all, while getShelfBookPull
 * reduces the envelope to a plain book id delivered on the main thread.
 */
package com.evveza.adreader.service.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evveza.adreader.bean.shelf.CheckBookStateBean;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shelf calls: the shelf upload ("id-source," entries), the update check (BookState list as
 * data), the book to pull the user back into, and a book's detail (BookDetailFull as data).
 */
public class ShelfApi {
    private static ShelfApi instance;

    /**
     * Lazily builds the single instance; synchronized so two threads calling at once still get the
     * same object.
     */
    public static synchronized ShelfApi instance() {
        if (instance == null) {
            instance = new ShelfApi();
        }
        return instance;
    }

    public void uploadBookIds(Context context, String bookIds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookIds", bookIds);
        // No listener is passed, so the result and any failure are dropped.
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.shelfUpload, params), params, null, null, true);
    }

    public void getUpdateBook(Context context, CheckBookStateBean request, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The whole request bean goes as one JSON string under the "data" field of a form post.
        params.put("data", AppUtils.toJson(request));
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.shelfCheckUpdate, params), params, listener, null, true);
    }

    /**
     * Asks which of the shelf's books to open; the listener runs on the main thread, and only
     * when the server names one.
     */
    public void getShelfBookPull(Context context, List<Integer> ids, final PullBookListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Joins the ids with commas, e.g. [3, 7] gives "3,7"; an empty list sends an empty string.
        params.put("bookIds", TextUtils.join(",", ids));
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.shelfPull, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // A server error, a failure or non-object data all end silently, so the listener
                // hears only of a usable id.
                if (response.getCode() != 0 || !(response.getData() instanceof Map)) {
                    return;
                }
                Object bookId = ((Map) response.getData()).get("bookId");
                // Gson reads JSON numbers as Double when the target is Object, hence the Number
                // check and intValue(), e.g. 12.0 becomes 12; zero or negative ids are ignored.
                if (bookId instanceof Number && ((Number) bookId).intValue() > 0) {
                    final int id = ((Number) bookId).intValue();
                    // ApiListener runs on the HTTP worker thread, so the callback is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(() -> listener.onPullBook(id));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }, null, true);
    }

    public void getBookDetail(Context context, int bookId, int chapterIndex, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        // The chapter index is sent under the name chapterId.
        params.put("chapterId", String.valueOf(chapterIndex));
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.bookDetail, params), params, listener, null, true);
    }

    public interface PullBookListener {
        void onPullBook(int bookId);
    }
}
