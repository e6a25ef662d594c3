/*
 * Sends report events to the log server one by one, and keeps state for events stored locally.
 * dispatch posts an event's parameters and gives the response listener the event key and
 * "expose_id", while the error listener gets the full parameters. startLocalReport hands
 * parameters to a ResendReportTask on the ThreadUtils executor. afterReport starts at most one
 * batch resend of the store at a time, guarded by batchReporting.
 */
package com.ellaza.ads.report;

import android.content.Context;

import com.ellaza.ads.base.callback.ResultCallback;
import com.ellaza.ads.base.http.RequestQueue;
import com.ellaza.ads.base.http.StringRequest;
import com.ellaza.ads.base.thread.ThreadUtils;
import com.ellaza.ads.config.AdConfig;
import com.ellaza.ads.loader.BaseAdLoader;
import com.ellaza.ads.loader.report.logging.ReportData;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 上报到日志服务：失败的事件存入本地，下次上报成功后批量重发
 */
public final class DefaultReporter implements ReportDispatcher {
    /**
     * Package-visible so BatchReportTask can read the same store.
     */
    final ReportStore localStore = new ReportStore();
    /**
     * Set by afterReport and otherwise changed only through setBatchReporting.
     */
    private volatile boolean batchReporting;

    @Override
    public void init(Context context) {
        BaseAdLoader.log(DefaultReporter.class, "init enter");
    }

    @Override
    public boolean dispatch(ReportData target, ResultCallback<String, String> callback) {
        JSONObject params = target.getParams();
        String url = AdConfig.getInstance().getServerEnvConfig().getLogServer() + "/ad/report";
        RequestQueue.getInstance().add(new StringRequest(url, params.toString(),
                new ReportResponseListener(this, callback, target.getEventKey(), params.optString("expose_id")),
                new ReportErrorListener(this, callback, target.getEventKey(), params)));
        // Always returns true, since the result comes later through the listeners.
        return true;
    }

    void setBatchReporting(boolean batchReporting) {
        this.batchReporting = batchReporting;
    }

    void startLocalReport(JSONObject params) {
        ThreadUtils.execute(new ResendReportTask(this, params));
    }

    /**
     * After a report got through, the stored ones are sent again in one batch.
     */
    synchronized void afterReport() {
        // Synchronized with the flag check, so two reports finishing together start only one
        // batch. A store that is empty starts none.
        if (batchReporting || localStore.getAll().isEmpty()) {
            return;
        }
        // Set before the task is queued, so calls made before the batch finishes return early.
        batchReporting = true;
        ThreadUtils.execute(new BatchReportTask(this));
    }

    String createLocalKey() {
        // A random UUID keeps each stored event under its own key in the shared preferences file.
        return "report_" + UUID.randomUUID();
    }
}
