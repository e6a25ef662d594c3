/*
 * Handles a failed batch upload by printing the error, clearing the reporter's batch-reporting
 * flag and logging how many records the batch held. Unlike the success path, it deletes nothing
 * from the local store.
 */
package com.ellaza.ads.report;

import com.ellaza.ads.base.http.Response;
import com.ellaza.ads.base.http.error.VolleyError;
import com.ellaza.ads.loader.BaseAdLoader;

import org.json.JSONArray;

/**
 * Note 监听批量上报是否出错
 *
 */
final class BatchReportErrorListener implements Response.ErrorListener {

    private BatchReportTask owner;
    private JSONArray dataArray;

    BatchReportErrorListener(BatchReportTask owner, JSONArray dataArray) {
        this.owner = owner;
        this.dataArray = dataArray;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        owner.reporter.setBatchReporting(false);
        final int size = dataArray.length();
        // The size is used only for this log line.
        BaseAdLoader.log(DefaultReporter.class, "startBatchReportLocal error , size = " + size);
    }
}
