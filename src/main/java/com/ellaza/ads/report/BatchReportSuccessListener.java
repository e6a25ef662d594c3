/*
 * Handles a successful batch upload by logging the batch size, clearing the reporter's
 * batch-reporting flag and deleting the uploaded records from the local store. The records to
 * delete are identified by the extras map given when the batch was sent.
 */
package com.ellaza.ads.report;

import com.ellaza.ads.base.http.Response;
import com.ellaza.ads.loader.BaseAdLoader;

import java.util.Map;

import org.json.JSONArray;

/**
 * Note 监听批量上报是否成功
 */
final class BatchReportSuccessListener implements Response.Listener {

    private BatchReportTask owner;
    private Map extras;
    private JSONArray dataArray;

    BatchReportSuccessListener(BatchReportTask owner, JSONArray dataArray, Map extras) {
        this.owner = owner;
        this.dataArray = dataArray;
        this.extras = extras;
    }

    @Override
    public void onResponse(Object response) {
        final int size = dataArray.length();
        BaseAdLoader.log(DefaultReporter.class, "startBatchReportLocal success , size = " + size);
        //批量数据发送返回成功将其清空
        owner.reporter.setBatchReporting(false);
        // Deletion happens only on success, so failed batches stay stored.
        owner.reporter.localStore.delete(extras);
    }
}
