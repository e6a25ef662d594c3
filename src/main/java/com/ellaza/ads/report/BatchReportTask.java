/*
 * Sends every stored report event in one POST to the log server's batch path. The stored entries
 * are copied first, and that copy plus the array that was built go to the success and error
 * listeners.
 */
package com.ellaza.ads.report;

import com.ellaza.ads.base.http.RequestQueue;
import com.ellaza.ads.base.http.StringRequest;
import com.ellaza.ads.config.AdConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 把本地保存的事件作为一批发出，成功后删除
 */
final class BatchReportTask implements Runnable {
    final DefaultReporter reporter;

    BatchReportTask(DefaultReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        // A snapshot, so events stored while the batch is in flight are not among the keys handed
        // to the success listener.
        Map<String, Object> extras = new HashMap<>(reporter.localStore.getAll());
        JSONArray dataArray = new JSONArray();
        // An entry that is not a JSON string is printed and left out of the array, but its key
        // stays in extras.
        for (Object json : extras.values()) {
            try {
                dataArray.put(new JSONObject((String) json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String url = AdConfig.getInstance().getServerEnvConfig().getLogServer() + "/ad/report/batch";
        String body;
        try {
            // If building the body fails, "{}" is sent and no event goes out.
            body = new JSONObject().put("batch", dataArray).toString();
        } catch (Exception e) {
            body = "{}";
        }
        RequestQueue.getInstance().add(new StringRequest(url, body,
                new BatchReportSuccessListener(this, dataArray, extras), new BatchReportErrorListener(this, dataArray)));
    }
}
