/*
 * Lets the page loader read chapters that are not stored yet. Before a book opens and before a
 * move to the next or previous chapter, a missing chapter is downloaded on a worker thread, and
 * the calling thread waits for it up to 15 s. Preloading instead downloads in the background and
 * calls the base preload on the UI thread, only if the reader is still on the same chapter. An
 * openBook() made before PageView has its size is remembered, and PageView calls onViewPrepared()
 * to repeat it.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.umzid.ad.ChapterLoader;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;

/**
 * The page loader of the reader: chapters come from the local chapter store, and a chapter not
 * stored yet is downloaded from the server first (ChapterApi.downloadChapter stores it).
 */
public class NetPageLoader extends PageLoader {
    /**
     * After this wait the download thread may still be running, but the result is checked at once.
     */
    private static final long DOWNLOAD_WAIT_MS = 15000L;
    private String pendingSource;
    private boolean pendingOpen;

    NetPageLoader(PageView pageView, ViewGroup rootView, ViewGroup coverView, ViewGroup bookDetailView,
                  ViewGroup pageContainer, ViewGroup adContainer, ViewGroup payingView, ViewGroup recomView,
                  View bgView, View overlayView, ImageView headerImage, ImageView tailImage,
                  FullScreenAdView fullScreenAdView, BookShelfItem bookShelfItem) {
        super(pageView, rootView, coverView, bookDetailView, pageContainer, adContainer, payingView, recomView, bgView,
                overlayView, headerImage, tailImage, fullScreenAdView, bookShelfItem);
    }

    @Override
    protected boolean isChapterCached(int chapterIndex) {
        // Ids of 0 or less never count as stored; otherwise the chapter counts as stored when the
        // store returns content.
        return chapterIndex > 0 && ChapterLoader.loadChapterContent(context, bookShelfItem.getBookId(), chapterIndex) != null;
    }

    /**
     * Downloads the chapter on a worker thread and waits for it; true when it is stored then.
     */
    private boolean download(int chapterId) {
        if (chapterId <= 0) {
            return false;
        }
        final int bookId = bookShelfItem.getBookId();
        final String bookName = bookShelfItem.getBookName();
        Thread thread = new Thread(() -> ChapterApi.instance().downloadChapter(context, bookId, bookName, chapterId, true, true));
        thread.start();
        try {
            // The caller stays blocked until the download ends or 15000 ms pass.
            thread.join(DOWNLOAD_WAIT_MS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and falls through to the store check.
            Thread.currentThread().interrupt();
        }
        // The result comes from the store, not from the thread, so a download that lands after the
        // timeout reports false here.
        return isChapterCached(chapterId);
    }

    /**
     * A book opened before the view has its size is opened again once it has.
     */
    @Override
    public void openBook(BookShelfItem item, String source) {
        pendingSource = source;
        // The base openBook() still runs now; when the view is sized, onViewPrepared() calls
        // openBook() again with pendingOpen false.
        pendingOpen = !pageView.isPrepared();
        // A book not read yet opens at its first chapter.
        if (item.getChapterIndex() <= item.getBookId()) {
            // Example: bookId 1000 with chapterIndex 0 becomes chapter 1001 at offset 0.
            item.setChapterIndex(item.getBookId() + 1);
            item.setDisplayOffset(0);
        }
        bookShelfItem = item;
        // Offset type 2 or a "speech" source opens at the listening position instead of the
        // reading one.
        boolean listen = item.getOffsetType() == 2 || "speech".equals(source);
        int chapterId = listen ? item.getListenChapterIndex() : item.getChapterIndex();
        // No download while the open is pending, because the repeated openBook() does it.
        if (!pendingOpen && !isChapterCached(chapterId)) {
            download(chapterId);
        }
        super.openBook(item, source);
    }

    void onViewPrepared() {
        if (pendingOpen && bookShelfItem != null) {
            openBook(bookShelfItem, pendingSource);
        }
    }

    @Override
    protected void openChapter(int chapterIndex, int offset, int chapterOffset, DLChapterPayInfo payInfo, boolean isRefresh) {
        // After a purchase (reload reason 6) the chapter is fetched again, now with its full text.
        if (reloadReason == 6 || !isChapterCached(chapterIndex)) {
            // Cleared before the download so a reload for a purchase downloads only once.
            reloadReason = 0;
            download(chapterIndex);
        }
        super.openChapter(chapterIndex, offset, chapterOffset, payInfo, isRefresh);
    }

    @Override
    LoadResult loadNextChapter(boolean isRefresh) {
        // An id of 0 or less means there is no next chapter, and nothing is downloaded.
        int nextChapterId = getNextChapterIdForChapter(curChapter);
        if (nextChapterId > 0 && !isChapterCached(nextChapterId)) {
            download(nextChapterId);
        }
        return super.loadNextChapter(isRefresh);
    }

    @Override
    LoadResult loadPrevChapter(boolean isRefresh, boolean fromLastPage) {
        int prevChapterId = curChapter != null ? curChapter.getPrevChapterId() : 0;
        if (prevChapterId > 0 && !isChapterCached(prevChapterId)) {
            download(prevChapterId);
        }
        return super.loadPrevChapter(isRefresh, fromLastPage);
    }

    /**
     * The next chapter is downloaded in the background when needed, then preloaded.
     */
    @Override
    protected void preloadNextChapter(DLChapterPayInfo payInfo) {
        int nextChapterId = getNextChapterIdForChapter(curChapter);
        // With pay info given, no next chapter, or the chapter already stored, the base preload
        // runs directly.
        if (payInfo != null || nextChapterId <= 0 || isChapterCached(nextChapterId)) {
            super.preloadNextChapter(payInfo);
            return;
        }
        final int bookId = bookShelfItem.getBookId();
        // The chapter at request time; a download finishing after the reader moved on is not
        // preloaded.
        final ReaderChapter chapter = curChapter;
        new Thread(() -> {
            ChapterApi.instance().downloadChapter(context, bookId, bookShelfItem.getBookName(), nextChapterId, true, true);
            ((Activity) context).runOnUiThread(() -> {
                if (curChapter == chapter && pageView != null) {
                    // Runs on the UI thread through the Activity and passes null pay info to the
                    // base preload.
                    NetPageLoader.super.preloadNextChapter(null);
                }
            });
        }).start();
    }
}
