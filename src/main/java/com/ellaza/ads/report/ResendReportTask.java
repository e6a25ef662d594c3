/*
 * Marks a report as resent by rewriting its message field, then saves it to the local store under
 * a fresh key from the reporter.
 */
package com.ellaza.ads.report;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重发任务：标记消息为重发并存入本地缓存
 */
final class ResendReportTask implements Runnable {

    private JSONObject params;
    private DefaultReporter reporter;

    ResendReportTask(DefaultReporter reporter, JSONObject oldParams) {
        this.reporter = reporter;
        this.params = oldParams;
    }

    @Override
    public void run() {
        String localKey = reporter.createLocalKey();
        try {
            String message = params.optString("message");
            // An empty or missing message becomes "resend"; otherwise the suffix is appended, so
            // "timeout" becomes "timeout_resend".
            if (TextUtils.isEmpty(message)) {
                message = "resend";
            } else {
                message += "_resend";
            }
            params.put("message", message);
        } catch (JSONException e) {
            // If the put fails, the params are still saved below with their old message.
            e.printStackTrace();
        }
        reporter.localStore.save(localKey, params.toString());
    }
}
