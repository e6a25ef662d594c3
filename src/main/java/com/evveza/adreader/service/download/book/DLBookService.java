/*
 * Keeps one DLBookTask per book, both in memory and in the database, and works through them on a
 * single background thread. download() creates or reopens a task and queues runTask. runTask
 * fetches each missing chapter in turn, saves the task after every chapter and reports progress to
 * the listeners registered for that book. onCreate reloads all rows and requeues those still
 * marked as downloading. The task map and the listener map are guarded by the service's own lock,
 * shared by the worker thread and the binder calls.
 */
package com.evveza.adreader.service.download.book;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evveza.adreader.model.DLBookTask;
import com.evveza.adreader.service.api.ChapterApi;
import com.umeng.umzid.ad.ChapterLoader;
import com.umeng.umzid.ad.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads whole books, chapter after chapter, into the local chapter store (ChapterLoader), one
 * book at a time. Each book's progress is a DLBookTask row, so it survives a restart. Listeners
 * are called on the main thread.
 */
public class DLBookService extends Service {
    /**
     * Stored in each task's status; only DOWNLOADING blocks a new download() and makes onCreate
     * resume the task.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;

    private final DownloadBinder binder = new DownloadBinder();
    private final Map<Integer, DLBookTask> tasks = new HashMap<>();
    /**
     * Keyed by owner, so one owner has one listener at a time and adding again replaces it;
     * callbacks follow the order owners first registered.
     */
    private final Map<Object, BookListener> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single thread: books are fetched one after another, and a second download() waits in the
     * queue behind the first.
     */
    private ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
        List<DLBookTask> rows = new ArrayList<>();
        DbHelper.getInstance(this).queryAll(rows, DLBookTask.class);
        for (DLBookTask task : rows) {
            tasks.put(task.getBookId(), task);
            // a download cut off by the end of the process goes on
            if (task.getStatus() == STATUS_DOWNLOADING) {
                executor.execute(() -> runTask(task));
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Interrupts the running task; its row keeps STATUS_DOWNLOADING, so the next onCreate
        // resumes it from the saved chapter.
        executor.shutdownNow();
        super.onDestroy();
    }

    private void runTask(DLBookTask task) {
        int bookId = task.getBookId();
        // Starts after the last chapter stored without a gap; e.g. bookId 100 and chapterCount 3
        // give curChapter 100 and endChapter 103, so chapters 101 to 103 are fetched.
        for (int chapterId = task.getCurChapter() + 1; chapterId <= task.getEndChapter(); chapterId++) {
            if (ChapterLoader.loadChapterContent(this, bookId, chapterId) == null) {
                try {
                    ChapterApi.instance().downloadChapter(this, bookId, task.getBookName(), chapterId, true, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Success is judged by reading the store again, not by the call's outcome; a missing
            // chapter ends the task as failed, with curChapter left at the last good one for the
            // next attempt.
            if (ChapterLoader.loadChapterContent(this, bookId, chapterId) == null) {
                finish(task, STATUS_FAILED, "下载失败，请稍后重试");
                return;
            }
            // Locked because binder calls read curChapter from other threads; saving after each
            // chapter means a restart loses at most the chapter in progress.
            synchronized (this) {
                task.setCurChapter(chapterId);
                DbHelper.getInstance(this).update(task);
            }
            final int cur = chapterId;
            mainHandler.post(() -> {
                for (BookListener entry : listenersOf(bookId)) {
                    entry.listener.onDownloadChange(bookId, cur, task.getEndChapter(), STATUS_DOWNLOADING);
                }
            });
        }
        finish(task, STATUS_FINISHED, "下载完成");
    }

    private void finish(DLBookTask task, int status, String msg) {
        synchronized (this) {
            task.setStatus(status);
            DbHelper.getInstance(this).update(task);
        }
        mainHandler.post(() -> {
            for (BookListener entry : listenersOf(task.getBookId())) {
                entry.listener.onDownloadResponse(task.getBookId(), task.getCurChapter(), task.getEndChapter(), status, msg);
            }
        });
    }

    /**
     * Returns a copy, so callbacks may add or remove listeners while the caller loops over it.
     */
    private synchronized List<BookListener> listenersOf(int bookId) {
        List<BookListener> result = new ArrayList<>();
        for (BookListener entry : listeners.values()) {
            if (entry.bookId == bookId) {
                result.add(entry);
            }
        }
        return result;
    }

    private static class BookListener {
        int bookId;
        DownloadListener listener;
    }

    public class DownloadBinder extends Binder {

        public void addListener(Object owner, int bookId, DownloadListener listener) {
            synchronized (DLBookService.this) {
                BookListener entry = new BookListener();
                entry.bookId = bookId;
                entry.listener = listener;
                listeners.put(owner, entry);
            }
        }

        public void removeListener(Object owner) {
            synchronized (DLBookService.this) {
                listeners.remove(owner);
            }
        }

        /**
         * Starts or continues the download of chapters bookId+1 .. bookId+chapterCount. A book
         * already downloading is left alone.
         */
        public void download(int bookId, String bookName, int chapterCount) {
            DLBookTask task;
            synchronized (DLBookService.this) {
                task = tasks.get(bookId);
                if (task != null && task.getStatus() == STATUS_DOWNLOADING) {
                    return;
                }
                // A failed or finished task is reused: curChapter is kept, so only chapters after
                // those stored are fetched, and the end is recomputed from the new count.
                boolean isNew = task == null;
                if (isNew) {
                    task = new DLBookTask();
                    task.setBookId(bookId);
                    // curChapter equal to bookId means nothing stored yet; getDownloadedChapterId
                    // turns this into 0.
                    task.setCurChapter(bookId);
                    task.setStartChapter(bookId + 1);
                    tasks.put(bookId, task);
                }
                task.setBookName(bookName);
                task.setEndChapter(bookId + chapterCount);
                task.setStatus(STATUS_DOWNLOADING);
                if (isNew) {
                    DbHelper.getInstance(DLBookService.this).insert(task);
                } else {
                    DbHelper.getInstance(DLBookService.this).update(task);
                }
            }
            // This first report runs on the thread that called download, after the lock is
            // released.
            for (BookListener entry : listenersOf(bookId)) {
                entry.listener.onDownloadChange(bookId, task.getCurChapter(), task.getEndChapter(), STATUS_DOWNLOADING);
            }
            final DLBookTask started = task;
            executor.execute(() -> runTask(started));
        }

        public int getStatus(int bookId) {
            synchronized (DLBookService.this) {
                DLBookTask task = tasks.get(bookId);
                return task == null ? STATUS_NONE : task.getStatus();
            }
        }

        /**
         * The last chapter id stored without a gap, 0 when nothing was downloaded.
         */
        public int getDownloadedChapterId(int bookId) {
            synchronized (DLBookService.this) {
                DLBookTask task = tasks.get(bookId);
                // E.g. bookId 100 with curChapter 102 gives 102, and with curChapter 100 gives 0.
                return task == null || task.getCurChapter() <= bookId ? 0 : task.getCurChapter();
            }
        }

        public boolean isAllDownloaded(int bookId, int chapterCount) {
            // A count of 0 is never complete; bookId 100 with count 3 is complete once the stored
            // id reaches 103.
            return chapterCount > 0 && getDownloadedChapterId(bookId) >= bookId + chapterCount;
        }

        public String getDownloadText(int bookId, int chapterCount) {
            if (isAllDownloaded(bookId, chapterCount)) {
                return "已下载";
            }
            if (getStatus(bookId) == STATUS_DOWNLOADING) {
                // With nothing stored the id is 0, and 0 - 100 would be negative, so max clamps it
                // to 0; curChapter 102 shows 2 of 3.
                int done = Math.max(getDownloadedChapterId(bookId) - bookId, 0);
                return "下载中 " + done + "/" + chapterCount;
            }
            return "下载";
        }
    }

    public interface DownloadListener {
        void onDownloadChange(int bookId, int curChapter, int endChapter, int status);

        /**
         * Called once when a task ends; code is STATUS_FINISHED or STATUS_FAILED.
         */
        void onDownloadResponse(int bookId, int curChapter, int endChapter, int code, String msg);
    }
}
