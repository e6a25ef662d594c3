/*
 * Drives BiLogManager end to end under Robolectric: a stale retry file is planted in the external
 * bi directory, two events are logged, an upload is triggered, and the test waits until that
 * directory is empty. It then decrypts what the stub server received under /api/bus/create. Only
 * posts after the count taken at the start are read, because the stub server is shared by every
 * test class in the JVM.
 */
package com.umeng.umzid.ad;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import stubserver.StubServer;

import static com.umeng.umzid.ad.BiReporterTest.kept;
import static com.umeng.umzid.ad.BiReporterTest.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The local event log: events go to app/bi/bilog.txt and are uploaded from there.
 */
@RunWith(RobolectricTestRunner.class)
public class BiLogManagerTest {

    @Test
    public void eventsAreLoggedThenUploadedAndStaleFilesDropped() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        // what this test relies on, as a fresh process has it: no user left by another test,
        // blankj's online check on this app, and only the uploads made from here on
        Field user = AppEnvironment.class.getDeclaredField("userSaveInfo");
        user.setAccessible(true);
        user.set(AppEnvironment.getInstance(), null);
        com.blankj.utilcode.util.Utils.init((Application) ctx);
        int before = server.reports("/api/bus/create").size();
        File dir = ctx.getExternalFilesDir("app/bi");
        // a retry file from three days ago is deleted without being sent
        String old = bv.getUserId(ctx) + (System.currentTimeMillis() - 3 * 86400000L) + "123456";
        try (FileWriter w = new FileWriter(new File(dir, "bilog_retry_" + old + ".txt"))) {
            w.write("[{\"e\":\"old-event\"}]\r\n");
        }
        BiLogManager log = BiLogManager.getInstance();
        log.reportEvent("12-4-2", "click", log.buildParams(1000, "12_4x1", ""));
        // This event has an empty id, and the last assertion expects its show action never to
        // reach the server.
        log.reportEvent("", "show", log.buildParams(1, "", ""));
        log.uploadLogs();
        // The upload is treated as finished only once every file in the directory, the planted
        // retry file included, is gone.
        until(() -> {
            String[] left = dir.list();
            return left != null && left.length == 0;
        });
        String sent = kept(ctx, server, "/api/bus/create", before);
        assertTrue(sent.contains("12-4-2") && sent.contains("12_4x1"));
        assertFalse(sent.contains("old-event"));
        // The escaped quotes match the event JSON as it sits, string-encoded, inside the decrypted
        // payload.
        assertFalse(sent.contains("\\\"a\\\":\\\"show\\\""));
    }
}
