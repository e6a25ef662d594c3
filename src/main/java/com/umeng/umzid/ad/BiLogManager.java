/*
 * Buffers analytics events as JSON lines in app/bi/bilog.txt under the app's external files folder
 * and uploads them in batches. reportEvent builds a one-item JSON list, and writeLog appends it as
 * a line. The timer started by the constructor calls uploadLogs every 90 seconds. bilog.txt is
 * renamed to bilog_temp.txt when no temp file exists, and the temp file is cut into retry files of
 * at most 1000 lines and then deleted. Each retry file is sent through BiReporter, then deleted on
 * success or, unsent, once its id is two days old.
 */
package com.umeng.umzid.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BiLogManager {

    @SuppressLint("StaticFieldLeak")
    private static BiLogManager instance = new BiLogManager();

    private BiLogManager() {
        startUploadTimer();
    }

    public static synchronized BiLogManager getInstance() {
        return instance;
    }

    /**
     * 生成上报id
     */
    private String generateUploadId() {
        // nextInt(999999) gives 0 to 999998, % 900000 folds that into 0 to 899999, and + 100000
        // shifts it to 100000 to 999999, so the suffix is always six digits. Example: 950123 %
        // 900000 = 50123, + 100000 = 150123.
        int number = new Random().nextInt(999999) % 900000 + 100000;
        // The id is the user id, then the current millis, then those six digits; parseTimestamp
        // relies on this layout to get the time back.
        return bv.getUserId(null) + System.currentTimeMillis() + number;
    }

    /**
     * The first run comes after 1000 ms, then one every 90000 ms, on the Timer's own background
     * thread.
     */
    private void startUploadTimer() {
        // 每一分半钟执行一次
        new Timer().scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                onTimerTick();
                // 处理上报
                uploadLogs();
            }
        }, 1000, 90000);
    }

    /**
     * 上报本地日志
     */
    public void uploadLogs() {
        logDebug("uploadBiData upFile 之前--->>> ");
        File upFile = getLogFile(EvveZaApplication.getContext(), "app/bi/bilog_temp.txt");
        if (upFile == null) {
            return;
        }
        logDebug("uploadBiData upFile 之后--->>> ");
        if (upFile.exists() == false) {
            // 如果bilog_temp.txt文件不存在，而app/bi/bilog.txt文件存在了，需要首先把app/bi/bilog.txt文件，重新命名为app/bi/bilog_temp.txt文件
            logDebug("uploadBiData biFile 之前--->>> ");
            File biFile = getLogFile(EvveZaApplication.getContext(), "app/bi/bilog.txt");
            if (biFile == null) {
                return;
            }
            logDebug("new File之前--->>> ");
            if (biFile != null && biFile.exists() == true) {
                // app/bi/bilog_temp.txt文件不存在，app/bi/bilog.txt重命名为app/bi/bilog_temp.txt文件
                renameFile(biFile, upFile);
            }
        }

        logDebug("拆分文件前app/bi/bilog.txt文件列表，删除app/bi/bilog_temp.txt文件之前");
        if (upFile.exists()) {
            // 每1000条日志拆分为一个重试文件
            List<String> logs = new ArrayList<>();
            List<String> rowList = readLines(upFile);
            for (String log : rowList) {
                logs.add(log);
                // Example: 2500 lines give retry files of 1000 and 1000 here and 500 after the
                // loop, each under a fresh id.
                if (logs.size() >= 1000) {
                    String id = generateUploadId();
                    saveRetryLogs(EvveZaApplication.getContext(), id, logs);
                    logs.clear();
                }
            }

            if (logs.size() > 0) {
                String id = generateUploadId();
                saveRetryLogs(EvveZaApplication.getContext(), id, logs);
                logs.clear();
            }

            // 再完成拆分后，不需要做任何转移，直接删除文件
            logDebug("拆分文件后app/bi/bilog.txt文件列表，删除app/bi/bilog_temp.txt文件之前");
            // Deleting the temp file keeps the next tick from splitting the same lines into
            // duplicate retry files; the retry files now hold every line.
            deleteFile(EvveZaApplication.getContext(), "app/bi/bilog_temp.txt");
            logDebug("拆分文件后app/bi/bilog.txt文件列表，删除app/bi/bilog_temp.txt文件之后");
        }

        // getLogFile("app/bi") resolves to getExternalFilesDir("app") plus "bi", which is the
        // folder itself. A null list, as File.list returns for a missing folder, skips sending.
        String[] files = listFiles(EvveZaApplication.getContext(), "app/bi");
        if (files != null) {
            for (String file : files) {
                if (file.contains("bilog_retry_")) {
                    final String retryPath = "app/bi/" + file;
                    File retryFile = getLogFile(EvveZaApplication.getContext(), retryPath);
                    List<String> logs = readLines(retryFile);
                    // Strips the prefix and the .txt suffix, so bilog_retry_X.txt gives the id X
                    // that generateUploadId made.
                    String tid = file.substring("bilog_retry_".length(), file.length() - ".txt".length());
                    // isRecent is true while the id's time is under two days old. Such files are
                    // reported; older ones are deleted without sending.
                    if (isRecent(tid) == true) {
                        // Only onSuccess deletes the file; on failure it stays, so the next tick
                        // sends it again until it is two days old.
                        BiReporter.reportBusLogs(EvveZaApplication.getContext(), file, tid, logs, new BiReporter.BusReportCallback() {
                            @Override
                            public void onSuccess(String resultData) {
                                deleteFile(EvveZaApplication.getContext(), retryPath);
                                logDebug("上报成功删除文件tid " + retryPath + "文件列表，删除" + retryPath + "文件之后");
                            }

                            @Override
                            public void onFailure() {
                                logDebug("上报失败未删除文件tid " + retryPath + "文件列表，删除" + retryPath + "文件之后");
                            }
                        });
                    } else {
                        deleteFile(EvveZaApplication.getContext(), retryPath);
                        logDebug("删除超时文件之后" + retryPath + "文件列表，删除" + retryPath + "文件之后");
                    }
                }
            }
        }
    }

    /**
     * Cuts the user id off the front and the six random digits off the end, and parses the rest as
     * millis. If that fails, the current time is used, so isRecent treats the file as fresh and
     * keeps it.
     */
    private long parseTimestamp(String tid) {
        String userId = bv.getUserId(null);
        long timestamp = 0;
        try {
            timestamp = Long.parseLong(tid.substring(userId.length(), tid.length() - 6));
        } catch (Exception e) {
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }

    private boolean isRecent(String tid) {
        long timestamp = parseTimestamp(tid);
        // 2天时间
        long timeOut = 1000 * 60 * 60 * 24 * 2;
        if (System.currentTimeMillis() - timestamp < timeOut) {
            return true;
        }
        return false;
    }

    public void onTimerTick() {

    }

    /**
     * Returns the lines without terminators. An IOException, including a missing file, ends
     * reading and returns what was read so far, possibly nothing.
     */
    private List<String> readLines(File file) {
        List<String> rowList = new ArrayList<>();

        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String row = null;
            while ((row = br.readLine()) != null) {
                rowList.add(row);
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rowList;
    }

    /**
     * renameTo signals failure by returning false, not by throwing. In that case bilog_temp.txt
     * still does not exist, and uploadLogs skips the split this tick.
     */
    private void renameFile(File source, File target) {
        try {
            source.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteFile(Context context, String relativePath) {
        try {
            File logFile = getLogFile(context, relativePath);
            logFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveRetryLogs(Context context, String id, List<String> logs) {
        File retryFile = getLogFile(context, "app/bi/bilog_retry_" + id + ".txt");
        StringBuilder retryBuilder = new StringBuilder();
        // Each line is prefixed with \r\n and substring(2) drops the first one: ["a", "b"] becomes
        // "a\r\nb", and appendToFile adds the final \r\n. An empty list writes nothing.
        for (int i = 0; i < logs.size(); i++) {
            retryBuilder.append("\r\n").append(logs.get(i));
        }

        if (logs.size() > 0) {
            appendToFile(retryFile, retryBuilder.substring(2));
        }

    }

    /**
     * Splits the path at its last '/': "app/bi/bilog.txt" gives folder "app/bi" under
     * getExternalFilesDir and file name "bilog.txt". Returns null when that folder is unavailable,
     * or when the path has no '/' and substring(0, -1) throws.
     */
    private File getLogFile(Context context, String relativePath) {
        File logFolder = null;
        try {
            logFolder = context.getExternalFilesDir(relativePath.substring(0, relativePath.lastIndexOf("/")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (logFolder == null) {
            return null;
        }

        File logFile = new File(logFolder.getPath() + "/" + relativePath.substring(relativePath.lastIndexOf("/") + 1));
        return logFile;
    }

    private String[] listFiles(Context context, String relativePath) {
        File logFile = getLogFile(context, relativePath);
        if (logFile == null) {
            return new String[0];
        }

        return logFile.list();
    }

    private void appendToFile(File file, String contents) {
        FileWriter bw = null;
        try {
            bw = new FileWriter(file, true);
            //往已有的文件上添加字符串
            bw.write(contents + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void logDebug(String message) {

    }

    /**
     * 写日志
     */
    public void writeLog(String event, String json) {
        // A null json, or one shorter than 5 characters, is not written.
        if (json != null && json.length() >= 5) {
            File biFile = getLogFile(EvveZaApplication.getContext(), "app/bi/bilog.txt");
            appendToFile(biFile, json);
            logDebug("写Bi数据到app/bi/bilog.txt文件列表");
        }
    }

    /**
     * The event becomes a one-object JSON list with keys e, v (version name), a, d (the map) and t
     * (current millis). An empty event writes nothing.
     */
    public void reportEvent(String event, String action, Map<String, Object> map) {
        try {
            if (!TextUtils.isEmpty(event)) {
                Map<String, Object> data = new HashMap<>();
                data.put("e", event);
                data.put("v", AppUtils.getVersionName(null));
                data.put("a", action);
                data.put("d", map);
                data.put("t", System.currentTimeMillis());
                List<Map<String, Object>> items = new ArrayList<>();
                items.add(data);
                String json = AppUtils.toJson(items);
                if (json != null) {
                    writeLog("", json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String timeParam(int timeSpan) {
        return "t=" + timeSpan;
    }

    public String algParam(String alg) {
        return "alg=" + alg;
    }

    public Map<String, Object> buildParams(int s, String tr, String at) {
        Map<String, Object> map = new HashMap<>();
        map.put("s", s);
        map.put("tr", tr);
        if (!TextUtils.isEmpty(at)) {
            map.put("at", at);
        }
        return map;
    }

    /**
     * Each entry is appended as "&key=value", then the first '&' is dropped: {x=1, y=2} gives
     * "x=1&y=2", in HashMap iteration order. An empty map adds no at key.
     */
    public Map<String, Object> buildParamsWithMap(int s, String tr, HashMap<String, String> atDict) {
        Map<String, Object> map = new HashMap<>();
        map.put("s", s);
        map.put("tr", tr);
        StringBuilder builder = new StringBuilder();
        Iterator it = atDict.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry) it.next();
            builder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        if (builder.length() > 1) {
            String at = builder.substring(1);
            if (!TextUtils.isEmpty(at)) {
                map.put("at", at);
            }
        }
        return map;
    }

    /**
     * Example: ("a", "b", "c") gives "a_bxc".
     */
    public String buildKey(String app_id, String sId, String scene, String... pos) {
        return app_id + "_" + sId + "x" + scene;
    }

    /**
     * Example: ("u", "t=5", "alg=x") gives "u?t=5&alg=x". No params, or a single empty one,
     * returns url unchanged.
     */
    public String appendParams(String url, String... params) {
        if (params.length <= 0) {
            return url;
        }
        if (params.length == 1 && params[0].equals("")) {
            return url;
        }
        StringBuilder parmStr = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            if (i == 0) {
                parmStr.append(params[i]);
            } else {
                parmStr.append("&").append(params[i]);
            }
        }
        return (url + "?" + parmStr.toString());
    }
}
