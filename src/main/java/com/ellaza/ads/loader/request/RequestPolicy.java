/*
 * Checks a loader before its request is sent. checkLoader rejects a loader with a null or empty
 * code id, and one whose code id was passed to markRetryFailed. Any other loader gets the shared
 * VALID result.
 */
package com.ellaza.ads.loader.request;

import android.text.TextUtils;

import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.loader.request.response.CheckResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 请求合法性策略：没有广告位的请求和重试已失败（审核不通过）的广告位被拦截
 */
public final class RequestPolicy {
    /**
     * Only markRetryFailed adds to this set and nothing removes from it, so a marked code id stays
     * blocked for the life of this instance. The synchronized wrapper lets threads mark and check
     * at the same time.
     */
    private final Set<String> retryFailed = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The empty check comes first, so a null code id never reaches the set lookup.
     */
    public CheckResult checkLoader(ADLoader loader) {
        if (TextUtils.isEmpty(loader.getCodeId())) {
            return new CheckResult("empty code id");
        }
        if (retryFailed.contains(loader.getCodeId())) {
            return new CheckResult("retry failed");
        }
        return CheckResult.VALID;
    }

    public void markRetryFailed(ADLoader loader) {
        retryFailed.add(loader.getCodeId());
    }
}
