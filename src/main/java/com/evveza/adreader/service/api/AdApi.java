/*
 * A lazily created singleton that builds a form of string parameters for each ad call. It asks
 * ActionUrl for the action's URL using those same parameters, then posts asynchronously through
 * ApiEngine. The answer goes to the caller's listener, or nowhere when the listener is null.
 */
package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;

import java.util.HashMap;

/**
 * The ad server: one ad (AdContent as data) or the ad list of a placement type (AdContentList as
 * data, null when the type has none), and the reward-video completion notice.
 */
public class AdApi {
    private static AdApi instance;

    /**
     * synchronized so that two threads making the first call still end up sharing one instance.
     */
    public static synchronized AdApi instance() {
        if (instance == null) {
            instance = new AdApi();
        }
        return instance;
    }

    public void getAdContent(Context context, int adType, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("adType", String.valueOf(adType));
        // The same params map goes both into the URL builder and into the form body; the trailing
        // null and true arguments are the same on every call in these APIs.
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.adContent, params), params, listener, null, true);
    }

    public void getAdContentList(Context context, int adType, ApiListener listener, int bookId, int chapterId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("adType", String.valueOf(adType));
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        // bookId and chapterId are sent even for placements not tied to a chapter, so callers pass
        // whatever ids they hold.
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.adContentList, params), params, listener, null, true);
    }

    public void reportRewardAdNotify(Context context, int siteId, String cp, String dayOfYear) {
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", String.valueOf(siteId));
        params.put("cp", cp == null ? "" : cp);
        params.put("dayOfYear", dayOfYear == null ? "" : dayOfYear);
        // The listener is null, so the answer is dropped; null cp and dayOfYear become empty
        // strings so both keys are always in the form.
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.adRewardNotify, params), params, null, null, true);
    }
}
