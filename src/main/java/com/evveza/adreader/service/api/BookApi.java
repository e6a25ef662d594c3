/*
 * A lazily created singleton for book-level calls. Each call builds a form, asks ActionUrl for the
 * action's URL, and posts asynchronously through ApiEngine.
 */
package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;

import java.util.HashMap;

/**
 * Book-level calls of the reader: the first book a user opens and the auto-buy switch.
 */
public class BookApi {
    private static BookApi instance;

    public static synchronized BookApi instance() {
        if (instance == null) {
            instance = new BookApi();
        }
        return instance;
    }

    public void setFirstBook(Context context, String bookId) {
        HashMap<String, String> params = new HashMap<>();
        // bookId is sent exactly as given and is not checked for null or for being numeric, unlike
        // the null-to-empty handling in the other calls.
        params.put("bookId", bookId);
        // The listener is null, so the result of setting the first book is never reported.
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.setFirstBook, params), params, null, null, true);
    }

    /**
     * state 1 buys paid chapters of the book automatically, 0 asks each time.
     */
    public void updateAutoBuyState(Context context, String userId, int bookId, int state, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // A null userId is sent as an empty string so the key is always present.
        params.put("userId", userId == null ? "" : userId);
        params.put("bookId", String.valueOf(bookId));
        params.put("state", String.valueOf(state));
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.autoBuyState, params), params, listener, null, true);
    }
}
