package com.umeng.umzid.ad;

import static org.junit.Assert.assertEquals;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestLinesTest {
    @Test
    public void requestLineUsesPathFormUnlessPlainHttpThroughHttpProxy() {
        Request plain = new Request.Builder().url("http://books.example/a/b?q=1").build();
        Request secure = new Request.Builder().url("https://books.example/a/b?q=1").build();
        assertEquals("GET /a/b?q=1 HTTP/1.1", HttpRequestLines.requestLine(plain, Proxy.Type.DIRECT));
        assertEquals("GET http://books.example/a/b?q=1 HTTP/1.1", HttpRequestLines.requestLine(plain, Proxy.Type.HTTP));
        assertEquals("GET /a/b?q=1 HTTP/1.1", HttpRequestLines.requestLine(secure, Proxy.Type.HTTP));
    }

    @Test
    public void pathWithQueryKeepsAnEmptyQueryMark() {
        assertEquals("/a", HttpRequestLines.pathWithQuery(HttpUrl.get("http://h.example/a")));
        assertEquals("/a?", HttpRequestLines.pathWithQuery(HttpUrl.get("http://h.example/a?")));
    }
}
