/*
 * Checks that reports which fail to send are stored in ReportStore and later resent together in
 * one batch request. The resend happens alongside a new report once a server is running again.
 */
package com.ellaza.ads.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.loader.report.logging.ReportData;
import com.ellaza.ads.response.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultReporterTest {

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms each round, and fails
     * with timed out.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void failedReportIsKeptAndResentInABatch() throws Exception {
        ADLoader loader = new ADLoader(RuntimeEnvironment.getApplication(), ADLoader.AdType.BANNER, "rep-1", 1);
        AdResponse response = AdResponse.create(loader);
        final ReportStore store = new ReportStore();
        // The server is started and stopped at once, so the two reports below cannot be delivered.
        StubServer.start().stop();
        ReportData.create("click", response).put("message", "lost").submit();
        ReportData.create("exposure", response).submit();
        // A fresh ReportStore sees the failed reports, so it must read the same storage the
        // reporter writes. The click's message lost is expected to be stored as lost_resend.
        await(() -> store.getAll().size() == 2);
        assertTrue(store.getAll().values().toString().contains("lost_resend"));

        final StubServer server = StubServer.start();
        // Sending a new report while a server is up is what makes the stored ones go out. The
        // store must end up empty.
        ReportData.create("show", response).submit();
        await(() -> store.getAll().isEmpty());
        List<Map<String, String>> batch = server.reports("/ad/report/batch");
        assertEquals(1, batch.size());
        // Exactly one batch request is made. It must contain a record whose message is exactly
        // resend, which can only be the exposure report, since the click's became lost_resend. The
        // new show report goes separately to /ad/report.
        assertTrue(batch.get(0).get("batch").contains("\"message\":\"resend\""));
        assertEquals("show", server.reports("/ad/report").get(0).get("event"));
        assertEquals("rep-1", server.reports("/ad/report").get(0).get("channel"));
    }
}
