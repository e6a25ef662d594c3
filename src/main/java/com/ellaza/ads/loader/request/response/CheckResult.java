/*
 * Outcome of a request check. VALID is the one shared result for a passed check; every other
 * instance carries the rejection text.
 */
package com.ellaza.ads.loader.request.response;

/**
 * 请求合法性检查结果
 */
public final class CheckResult {
    public static final CheckResult VALID = new CheckResult("");

    private final String reason;

    public CheckResult(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
