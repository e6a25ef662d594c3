/*
 * Checks that BiReporter's report calls reach the stub server's create endpoints. Each test waits
 * through until, which advances Robolectric's main looper, and then reads stored posts with kept.
 * Posts carry a Base64 data field holding AES-encrypted JSON under the app key, and kept undoes
 * both and joins the plaintexts so a test can search for JSON fragments. Because the server is
 * shared across test classes, setUp records how many requests already exist and arrived looks only
 * at posts made after that point. until and kept are static so that BiLogManagerTest can reuse
 * them.
 */
package com.umeng.umzid.ad;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.log.CaptureLogBean;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.KeyUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BiReporter's reports (and the AdReportQueue) reaching the server stand-in, which keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class BiReporterTest {
    private Context ctx;
    private StubServer server;
    /**
     * Requests the shared server had already seen when this test began; arrived uses it to skip
     * earlier posts.
     */
    private int start;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        start = server.requests("").size();
        BiReporter.init(ctx);
        // blankj's NetworkUtils (BiReporter's online check) keeps the first app it saw; give it this test's
        com.blankj.utilcode.util.Utils.init((Application) ctx);
    }

    /** Waits (advancing the main looper's clock) until the condition holds; fails after ~10 s. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper by 500 ms and sleeps 25 ms of real time so background
        // threads can run: 400 rounds give about 10 s of real waiting and 200 s of looper time.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(25);
        }
        // Checking once more after the loop turns a timeout into an assertion failure instead of a
        // silent return.
        assertTrue(condition.getAsBoolean());
    }

    /** The decrypted "data" of every post kept under pathPart, joined. */
    static String kept(Context ctx, StubServer server, String pathPart) throws Exception {
        return kept(ctx, server, pathPart, 0);
    }

    /** The same, from the from-th post on (the server is shared by every test class of the JVM). */
    static String kept(Context ctx, StubServer server, String pathPart, int from) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The key string's UTF-8 bytes are the AES key. One cipher serves every post because
        // doFinal returns it to its initialised state.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KeyUtils.getKey(ctx).getBytes("UTF-8"), "AES"));
        List<Map<String, String>> posts = server.reports(pathPart);
        // Clamping from to the list size makes a start past the end give an empty sublist and an
        // empty string, not an exception.
        for (Map<String, String> post : posts.subList(Math.min(from, posts.size()), posts.size())) {
            sb.append(new String(cipher.doFinal(Base64.getDecoder().decode(post.get("data"))), "UTF-8"));
        }
        return sb.toString();
    }

    /** Whether a post under pathPart made since this test began holds text. */
    private boolean arrived(String pathPart, String text) {
        try {
            // Counts the POSTs to pathPart among the first start requests and passes that count to
            // kept as the number of posts to skip. For example, if 3 of the 10 earlier requests
            // were such POSTs, reading begins at the fourth post.
            long from = server.requests("").subList(0, start).stream()
                    .filter(r -> r.get("_path").contains(pathPart) && "POST".equals(r.get("_method"))).count();
            return kept(ctx, server, pathPart, (int) from).contains(text);
        } catch (Exception e) {
            // A decode or decryption failure counts as not arrived, so until keeps polling instead
            // of throwing.
            return false;
        }
    }

    @Test
    public void aFailedLoginReportIsRetriedAndThenArrives() throws Exception {
        // A gate in front of the stand-in: refuses while down, passes requests on once up.
        AtomicInteger refused = new AtomicInteger();
        // A one-element array lets the handler lambda read a flag that the test flips later.
        boolean[] down = {true};
        // Port 0 lets the system pick a free loopback port, which is read back below for the
        // server property.
        HttpServer gate = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gate.createContext("/", exchange -> {
            if (down[0]) {
                refused.incrementAndGet();
                // A length of -1 sends the 503 with no body.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            // Once up, the gate replays the request to the stub server with the same path, query,
            // method, content type and body, then copies the status and body back.
            HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + exchange.getRequestURI()).openConnection();
            conn.setRequestMethod(exchange.getRequestMethod());
            conn.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            conn.setDoOutput(true);
            try (InputStream in = exchange.getRequestBody(); OutputStream out = conn.getOutputStream()) {
                out.write(in.readAllBytes());
            }
            byte[] body = conn.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(conn.getResponseCode(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        gate.start();
        // Switching StubServer.SERVER_PROPERTY to the gate routes the following reports through
        // it; the finally block puts the stub server's address back for later tests.
        System.setProperty(StubServer.SERVER_PROPERTY, "http://127.0.0.1:" + gate.getAddress().getPort());
        try {
            BiReporter.reportLogin(ctx, "u9", "1", "1000", "book");
            until(() -> refused.get() > 0);
            // The short pause after the first refusal gives any stray delivery time to show up
            // before asserting that nothing has arrived.
            Thread.sleep(200);
            assertFalse(arrived("/api/login/create", "\"userId\":\"u9\""));
            down[0] = false;
            // An arrival after the gate opens shows that the refused report was kept and sent
            // again.
            until(() -> arrived("/api/login/create", "\"userId\":\"u9\""));
            // the answer to a login report is the device's channel info (a resend doesn't read it:
            // send one straight, from no channel info; another test may have left one)
            Field udid = AppEnvironment.class.getDeclaredField("udid");
            udid.setAccessible(true);
            // With udid cleared, a 16-character udid afterwards can only come from this login's
            // answer.
            udid.set(AppEnvironment.getInstance(), null);
            BiReporter.reportLogin(ctx, "u10", "1", "1000", "book");
            until(() -> AppEnvironment.getInstance().getUdid().length() == 16);
        } finally {
            // stop(0) closes the gate without waiting for exchanges still open.
            gate.stop(0);
            System.setProperty(StubServer.SERVER_PROPERTY, server.baseUrl());
        }
    }

    @Test
    public void biReportsCarryTheirFields() throws Exception {
        // The saved oaid is expected inside the read report checked below.
        bv.saveOaid(ctx, "oaid-7");
        BiReporter.reportRead(ctx, "u3", 1000, "book", 1002, false, 1200);
        BiReporter.reportValid(ctx, "u3", 60, 30);
        BiReporter.reportActivate(ctx, "1", "1000", "book");
        // Each report type has its own endpoint; for activate, the presence of the mac key is
        // enough.
        until(() -> arrived("/api/read/create", "\"chapterId\":1002") && arrived("/api/read/create", "\"oaid\":\"oaid-7\"")
                && arrived("/api/valid/create", "\"listenSeconds\":30") && arrived("/api/activate/create", "\"mac\""));
    }

    @Test
    public void adEventsGoThroughTheAdReportQueue() throws Exception {
        // Gson builds the ad content from JSON; adTitle is set afterwards and is later found as
        // the title field of the post.
        AdContent content = new Gson().fromJson("{\"cp\":\"gdt\",\"siteId\":42,\"placeId\":\"p42\",\"type\":1}", AdContent.class);
        content.adTitle = "title";
        BiReporter.reportAdClicked(ctx, content, true);
        BiReporter.reportAdClosed(ctx, content);
        // flush is called so that both queued events are sent before the wait starts.
        AdReportQueue.getInstance().flush();
        until(() -> arrived("/api/advertisement/create", "\"clicked\":true")
                && arrived("/api/advertisement/create", "\"displayEnd\":true"));
        assertTrue(kept(ctx, server, "/api/advertisement/create").contains("\"title\":\"title\""));
    }

    @Test
    public void buttonAndEventPostsArrive() throws Exception {
        BiReporter.reportTtsButton(ctx, 1000, 1, 3, "play", "v1", "trace");
        BiReporter.reportShelfBook(ctx, 1000, 1001, "add", "src");
        BiReporter.reportHistoryButton(ctx, "history", "click", 1000, "t");
        // The wait below expects reportDeepLink to leave mSchemeUri empty after sending it.
        EvveZaApplication.mSchemeUri = "evveza://open/book/1000";
        BiReporter.reportDeepLink(ctx);
        CaptureLogBean log = new CaptureLogBean();
        log.url = "https://x.example/a";
        log.code = 500;
        BiReporter.reportHttpErrors(ctx, Collections.singletonList(log));
        // -1 marks that no callback has run yet; a successful reply writes code 0.
        int[] turnPage = {-1};
        BiReporter.reportTurnPage(ctx, 1000, "book", new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                turnPage[0] = response.getCode();
            }

            @Override
            public void onFailure(int code, String msg) {
                turnPage[0] = code;
            }
        });
        until(() -> arrived("/api/tts/button/creat", "\"action\":\"play\"") && arrived("/api/shelf/logBook", "\"action\":\"add\"")
                && arrived("/api/history/button/create", "\"type\":\"history\"") && EvveZaApplication.mSchemeUri.isEmpty()
                // the error log goes as plain JSON
                && turnPage[0] == 0 && server.reports("/api/errLog/create").stream().anyMatch(p -> p.get("data").contains("\"code\":500")));
        // The deep-link post is encrypted like the others, so it is read through kept.
        assertTrue(kept(ctx, server, "/app/evt/deeplink/create").contains("evveza://open/book/1000"));
    }

    @Test
    public void busLogUploadCallsBackOnlyWhenThereIsSomethingToSend() throws Exception {
        String[] result = {null};
        BiReporter.BusReportCallback callback = new BiReporter.BusReportCallback() {
            @Override
            public void onFailure() {
                result[0] = "failed";
            }

            @Override
            public void onSuccess(String key) {
                result[0] = key;
            }
        };
        // An empty list should post nothing; the assertions check that only the second call's tid
        // reached the server and that its file name came back as the success key.
        BiReporter.reportBusLogs(ctx, "bilog_retry_1.txt", "tid1", Collections.emptyList(), callback);
        BiReporter.reportBusLogs(ctx, "bilog_retry_2.txt", "tid2", Collections.singletonList("[{\"e\":\"1-1-1\"}]"), callback);
        until(() -> result[0] != null);
        assertEquals("bilog_retry_2.txt", result[0]);
        assertTrue(kept(ctx, server, "/api/bus/create").contains("\"tid\":\"tid2\""));
        assertFalse(kept(ctx, server, "/api/bus/create").contains("\"tid\":\"tid1\""));
    }
}
