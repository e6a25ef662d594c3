/*
 * All loads run one at a time on a single worker thread, so navigation calls are carried out in
 * the order they were made. current and chapterId are volatile because the worker writes them and
 * callers on other threads read them. A load tries the store first and downloads when that fails
 * or when a fresh copy is asked for. If the chapter still cannot be read, the load is dropped
 * without notice.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.ChapterLoader;
import com.umeng.umzid.ad.bv;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Chapter source of SpeechService. Chapters are read from the chapter store, downloaded first when
 * missing, on a worker thread; each loaded chapter goes to the listener on the main thread. The
 * listening position is stored on the shelf with offset type 2 (listening progress).
 */
public class SpeechChapterController {
    private final Context context;
    private final BookShelfItem book;
    private final ChapterLoader.ChapterLoadListener listener;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ReaderChapter current;
    private volatile int chapterId;

    public SpeechChapterController(Context context, BookShelfItem book, ChapterLoader.ChapterLoadListener listener) {
        this.context = context;
        this.book = book;
        this.listener = listener;
    }

    /**
     * Nothing is stored before a chapter has been loaded.
     */
    public void saveProgress(int position) {
        if (current == null) {
            return;
        }
        // Progress is saved against chapterId, the last id that loaded successfully, not against
        // the listen index that saveChapterId sets.
        BookShelfManager.getInstance().updateReadProgress(book.getBookId(), chapterId, 2, position);
    }

    public void saveChapterId(int chapterId) {
        // Only sets the book's listen chapter index; current and chapterId are not touched.
        book.setListenChapterIndex(chapterId);
    }

    public void gotoChapter(int chapterId) {
        load(chapterId, false);
    }

    /**
     * False when the current chapter is the last known one.
     */
    public boolean gotoNextChapter() {
        ReaderChapter chapter = current;
        // A next id of 0 also covers a stored next id that was empty or not a number.
        if (chapter == null || chapter.isLastChapter() || chapter.getNextChapterId() <= 0) {
            return false;
        }
        load(chapter.getNextChapterId(), false);
        return true;
    }

    public boolean gotoPreChapter() {
        ReaderChapter chapter = current;
        // For the first chapter getPrevChapterId is 0, so listening stays where it is and false is
        // returned.
        if (chapter == null || chapter.getPrevChapterId() <= 0) {
            return false;
        }
        load(chapter.getPrevChapterId(), false);
        return true;
    }

    /**
     * Chapters start..end were unlocked: the current one, if among them, is fetched again.
     */
    public void superUnlock(int start, int end) {
        // The bounds are inclusive. Example: unlocking 1003 to 1010 while on 1005 fetches 1005
        // again; while on 1012, nothing happens.
        if (chapterId >= start && chapterId <= end) {
            load(chapterId, true);
        }
    }

    public void buyBookSucceed() {
        // A fresh load skips the stored copy and downloads the current chapter first.
        load(chapterId, true);
    }

    /**
     * Opens the book's current chapter (the first one when none is stored).
     */
    public void openChapter() {
        // Example: book 1000 with no stored index opens 1001, the first chapter under
        // ReaderChapter's id scheme.
        int id = book.getChapterIndex() > 0 ? book.getChapterIndex() : book.getBookId() + 1;
        load(id, false);
    }

    private void load(final int id, final boolean fresh) {
        executor.execute(() -> {
            ReaderChapter content = new ReaderChapter();
            // fresh skips the store lookup; otherwise a download is tried only when the store has
            // no readable content.
            if (fresh || !content.load(context, book.getBookId(), id, null, bv.getSuperUnlockCfg(), null)) {
                // The download runs on the worker thread, and the store is read again right after
                // it returns.
                ChapterApi.instance().downloadChapter(context, book.getBookId(), book.getBookName(), id, true, true);
                if (!content.load(context, book.getBookId(), id, null, bv.getSuperUnlockCfg(), null)) {
                    // A chapter that still cannot be read is dropped: current stays as it was and
                    // the listener is not called.
                    return;
                }
            }
            // current and chapterId are set on the worker before the listener hears of the chapter
            // on the main thread, so saveProgress from then on targets the new chapter.
            current = content;
            chapterId = id;
            handler.post(() -> listener.onChapterLoaded(content));
        });
    }
}
