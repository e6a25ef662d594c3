/*
 * Drives ChapterAdPresenter against the StubServer through the BookStoreView callbacks, runs
 * IDownloadFileProvider through a real Binder transaction, and checks HttpRequestLines'
 * request-line formatting. PageView turns the presenter's asynchronous answer into a blocking
 * call. Creating ChapterAdPresenter with the view must hand the presenter back through
 * setPresenter, and exactly one of the three result callbacks then releases the latch.
 */
package com.umeng.umzid.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Request;
import stubserver.StubServer;

/**
 * The rest of issue 13's library-like classes (the channel-page presenter talks to the server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryClasses2Test {

    /** Keeps the one answer a BookStoreView got from the presenter. */
    static class PageView implements BookStoreView {
        /**
         * Counted down by whichever result callback fires, so load returns after a single answer.
         */
        final CountDownLatch done = new CountDownLatch(1);
        BookStorePresenter presenter;
        AdNameFeedPage page;
        String answer;

        @Override public void setPresenter(BookStorePresenter presenter) { this.presenter = presenter; }
        @Override public void loadSuccess(AdNameFeedPage page) { this.page = page; done.countDown(); }
        @Override public void loadErrorNoData(int code, String msg) { answer = "noData " + code + " " + msg; done.countDown(); }
        /**
         * The no-net form keeps only the code, so the message never enters the comparison.
         */
        @Override public void loadErrorNoNet(int code, String msg) { answer = "noNet " + code; done.countDown(); }

        PageView load(int chanId) throws InterruptedException {
            // The presenter object is not kept here. The presenter field must be filled by
            // setPresenter during construction, or the next line throws a NullPointerException.
            new ChapterAdPresenter(this);
            presenter.loadChannelPage(chanId);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void chapterAdPresenterLoadsAChannelPageOrReportsWhyNot() throws Exception {
        StubServer server = StubServer.start();
        AdNameFeedPage page = new PageView().load(1).page;
        assertEquals("男生", page.name);
        assertTrue(page.feedPage > 0);
        assertEquals("noData 0 data is null", new PageView().load(3).answer);
        server.stop();
        assertEquals("noNet -1", new PageView().load(2).answer);
    }

    @Test
    public void downloadFileProviderRoundTripsThroughABinder() throws Exception {
        IDownloadFileProvider.DownloadFileProviderStub stub = new IDownloadFileProvider.DownloadFileProviderStub() {
            @Override public Uri getFileUri(String dir, String name) {
                return dir == null ? null : Uri.parse("content://" + dir + "/" + name);
            }
        };
        assertSame(stub, IDownloadFileProvider.DownloadFileProviderStub.asInterface(stub));
        Binder remote = new Binder() {
            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                return stub.onTransact(code, data, reply, flags);
            }
        };
        IDownloadFileProvider proxy = IDownloadFileProvider.DownloadFileProviderStub.asInterface(remote);
        assertEquals(Uri.parse("content://dl/a.apk"), proxy.getFileUri("dl", "a.apk"));
        assertNull(proxy.getFileUri(null, "a.apk"));
    }

    @Test
    public void requestLineUsesTheAbsoluteUrlOnlyForPlainHttpThroughAProxy() {
        Request http = new Request.Builder().url("http://books.example/a?b=1").build();
        assertEquals("GET /a?b=1 HTTP/1.1", HttpRequestLines.requestLine(http, Proxy.Type.DIRECT));
        assertEquals("GET http://books.example/a?b=1 HTTP/1.1", HttpRequestLines.requestLine(http, Proxy.Type.HTTP));
        Request https = new Request.Builder().url("https://books.example/a").build();
        assertEquals("GET /a HTTP/1.1", HttpRequestLines.requestLine(https, Proxy.Type.HTTP));
        assertEquals("/a?", HttpRequestLines.pathWithQuery(HttpUrl.parse("http://books.example/a?")));
    }
}
