/*
 * Downloads book 1000 through DLBookService's binder from StubServer. It then stops the server and
 * loads every chapter through ReaderChapter, so the content must come from local storage. setUp
 * clears DbHelper's static instance for a new database, binds the service through Robolectric and
 * registers a listener that writes each change and final response into events as a string.
 * waitForEnd polls until the newest event is a "done" one, idling the main looper between sleeps
 * so callbacks posted there run.
 */
package com.evveza.adreader.service.download.book;

import android.content.Context;
import android.content.Intent;

import com.evveza.adreader.view.ReadPage.paging.ReaderChapter;
import com.umeng.umzid.ad.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A whole book downloaded from the server stand-in, then read with the server gone.
 */
@RunWith(RobolectricTestRunner.class)
public class DLBookServiceTest {
    private Context ctx;
    private StubServer server;
    private DLBookService.DownloadBinder binder;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Binding with an empty Intent is enough to get the DownloadBinder.
        binder = (DLBookService.DownloadBinder) Robolectric.setupService(DLBookService.class).onBind(new Intent());
        // The listener is registered for book 1000 only, with this test object as owner.
        binder.addListener(this, 1000, new DLBookService.DownloadListener() {
            @Override
            public void onDownloadChange(int bookId, int curChapter, int endChapter, int status) {
                events.add("change " + curChapter + " " + status);
            }

            @Override
            public void onDownloadResponse(int bookId, int curChapter, int endChapter, int code, String msg) {
                events.add("done " + curChapter + " " + code);
            }
        });
    }

    private void waitForEnd() throws InterruptedException {
        // Up to 300 rounds of 50 ms, about 15 s. It returns quietly on timeout, leaving the
        // assertions to fail.
        for (int i = 0; i < 300 && (events.isEmpty() || !events.get(events.size() - 1).startsWith("done")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aBookDownloadsToAllDownloadedAndReadsOffline() throws Exception {
        // Starts the download of book 1000, named "b", with 5 chapters.
        binder.download(1000, "b", 5);
        waitForEnd();
        server.stop();

        assertTrue(binder.isAllDownloaded(1000, 5));
        // The fifth chapter, 1005, is the last one downloaded.
        assertEquals(1005, binder.getDownloadedChapterId(1000));
        assertEquals("已下载", binder.getDownloadText(1000, 5));
        assertEquals("done 1005 " + DLBookService.STATUS_FINISHED, events.get(events.size() - 1));
        // the reader's chapter load, with the server gone
        for (int chapterId = 1001; chapterId <= 1005; chapterId++) {
            ReaderChapter chapter = new ReaderChapter();
            // Null for the remaining arguments; with the server stopped, load returns true only if
            // the chapter was stored.
            assertTrue(chapter.load(ctx, 1000, chapterId, null, null, null));
            assertFalse(chapter.getContent().isEmpty());
        }
    }

    @Test
    public void aDownloadWithTheServerDownFails() throws Exception {
        server.stop();
        binder.download(1000, "b", 5);
        waitForEnd();

        assertEquals(DLBookService.STATUS_FAILED, binder.getStatus(1000));
        assertFalse(binder.isAllDownloaded(1000, 5));
        // The failure reports 1000 as the current chapter, so no chapter from 1001 to 1005 was
        // reached.
        assertEquals("done 1000 " + DLBookService.STATUS_FAILED, events.get(events.size() - 1));
    }
}
